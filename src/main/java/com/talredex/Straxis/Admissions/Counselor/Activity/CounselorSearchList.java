/*
 * Screen of counselor search results. onCreate picks the list and the title, onResume builds a
 * fresh CounselorAdapter over that list through setList, and a tap opens CounselorDetails for the
 * tapped counselor. The ImageLoader created here serves every row, and its cache is cleared when
 * the screen is destroyed. retreiveFeed reuses setList because the data is already in memory and
 * nothing is fetched.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the counselors found by a search. They come in the "counselors" extra from the custom
 * search, or else from the search results held by {@link CounselorListHolder}.
 */
public class CounselorSearchList extends BaseRetrieveListActivity {

	private ArrayList<Counselor> counselors;
	private ImageLoader imageLoader;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this);
		// The extra is read only when fromCustomSearch is true; otherwise, or when the extra is
		// absent, counselors stays null and the holder's results are used.
		if (getIntent().getBooleanExtra("fromCustomSearch", false)) {
			counselors = (ArrayList<Counselor>) getIntent().getSerializableExtra("counselors");
		}
		if (counselors == null) {
			// The holder never stores null, so counselors is non-null from here on.
			counselors = CounselorListHolder.getInstance().getSearchResults();
		}
		String title = getIntent().getStringExtra("Title");
		String query = getIntent().getStringExtra("searchQuery");
		// An explicit Title wins; otherwise a non-empty query such as "math" gives the heading
		// text followed by ": math"; otherwise only the heading is shown. RefineSearch passes an
		// empty query, so its results get the plain heading.
		if (title != null) {
			setText(title);
		} else if (query != null && query.length() > 0) {
			setText(getResources().getString(R.string.findcounselorheading) + ": " + query);
		} else {
			setText(R.string.findcounselorheading);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt on every resume, including the first one right after onCreate.
		setList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}

	@Override
	protected void setList() {
		listView.setAdapter(new CounselorAdapter(this, counselors));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	@Override
	protected void retreiveFeed() {
		setList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes counselors directly, which matches because the ArrayAdapter wraps this
		// same list.
		Counselor counselor = counselors.get(position);
		Intent intent = new Intent(this, CounselorDetails.class);
		intent.putExtra("counselorGuid", counselor.getIServGUID());
		// The cast selects the Parcelable overload of putExtra; Counselor is also Serializable, so
		// without the cast the call would be ambiguous.
		intent.putExtra("counselor", (Parcelable) counselor);
		intent.putExtra("fromGrid", false);
		startActivityForResult(intent, 0);
		addTrackEvent("Admissions", "Selected Counselor", counselor.getFullName(), 0);
	}

	/**
	 * Left empty because this screen never loads a feed.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
	}

	private class CounselorAdapter extends ArrayAdapter<Counselor> {

		CounselorAdapter(Context context, List<Counselor> objects) {
			super(context, R.layout.admissions_counselor_counselorsearchlist_row, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused, and only a missing row is inflated.
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.admissions_counselor_counselorsearchlist_row, null);
			}
			Counselor counselor = getItem(position);
			((TextView) row.findViewById(R.id.admissions_counselorsearch_row_counselorName)).setText(counselor.getFullName());
			((TextView) row.findViewById(R.id.admissions_counselorsearch_row_counselorTitle)).setText(counselor.getTitle());
			((TextView) row.findViewById(R.id.admissions_counselorsearch_row_counselorRegion)).setText(counselor.getSubTitle());
			ImageView photo = (ImageView) row.findViewById(R.id.admissions_counselorsearch_row_counselorPhoto);
			photo.setTag(counselor.getImgProfile());
			imageLoader.displayImage(counselor.getImgProfile(), CounselorSearchList.this, photo, null);
			return context.getCustomRow(context, row);
		}
	}
}
