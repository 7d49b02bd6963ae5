/*
 * Shows one tappable row for each distinct value in the SearchData list from the intent. A tap
 * gathers the counselors whose ids belong to that value, reading them from the shared
 * CounselorListHolder at tap time. Two or more matches open CounselorSearchList, exactly one opens
 * CounselorDetails, and none shows a toast. Rows are built in onResume, and isListSet keeps them
 * from being appended again.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.Model.SearchData;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CounselorCustomSearch extends BaseFrameActivity{

	private LinearLayout listLayout;
	// row backgrounds and colors for the curved list
	private int[] resources =  new int[] {
			R.drawable.toprow,
			R.drawable.middlerow,
			R.drawable.bottomrow,
			R.color.admissionslist,R.color.black
	};
	private CurvedListAdapter listAdapter;
	// list to hold the distinct search titles
	private ArrayList<CurvedListItem> items = new ArrayList<CurvedListItem>();
	// list to hold the counselors
	private ArrayList<Counselor> counselors;
	private ArrayList<SearchData> searchDatas;
	/**
	 * Becomes true once a row is added, so returning to this screen skips rebuilding; with an
	 * empty list it stays false and setList simply runs again without adding anything.
	 */
	private boolean isListSet =false;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_customsearch_list);
		searchDatas =getIntent().getParcelableArrayListExtra("searchdatas");
		listLayout =  (LinearLayout)findViewById(R.id.admissions_counselorsearch_list_listLayout);
		setActivityTitle("Custom Search");
	};

	@Override
	protected void onResume() {
		super.onResume();
		if(!isListSet){
			progressBar.setVisibility(View.VISIBLE);
			setList();
		}
	}
	/**
	 * Set the list up with appropriate image and text.
	 */
	private void setList(){
		
		if(!searchDatas.isEmpty()){
			Set<String> titles = new HashSet<String>();
			for (SearchData searchData : searchDatas) {
				// HashSet.add returns false for a value already seen, so each distinct value gives
				// one row, in first-seen order; the check is case-sensitive, so "Math" and "math"
				// give two rows.
				if(titles.add(searchData.getValue())){
					CurvedListItem item = new CurvedListItem();
					item.setTitle(searchData.getValue());
					items.add(item);
				}
			}

			listAdapter = new CurvedListAdapter(this, items, resources);

			for (int i=0; i < listAdapter.getCount(); i++) {
				View view = listAdapter.getView(i, null, null);
				// The row's title is kept as its tag, and the click handler reads it back to know
				// which value was tapped.
				view.setTag(items.get(i).getTitle());
				TextView title= (TextView) view.findViewById(R.id.ui_curvedlist_title);
				title.setPadding(Utils.dipConverter(context,10), 0,0, 0);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<Counselor> selectedCounselors = new ArrayList<Counselor>();
						counselors = CounselorListHolder.getInstance().getCounselors();
						for (SearchData searchData : searchDatas) {
							// Matching here ignores case, unlike the de-duplication above, so
							// tapping either "Math" or "math" gathers the counselors of both.
							if(searchData.getValue().equalsIgnoreCase(v.getTag().toString())){
								for (Counselor con : counselors) {
									// Counselor ids are strings, so the SearchData id is compared
									// as text, e.g. an id of 42 as "42"; the contains check stops
									// a counselor listed under several matching entries from being
									// added twice.
									if(con.getId().equals(""+searchData.getId())
											&& !selectedCounselors.contains(con)){
										selectedCounselors.add(con);
									}
								}
							}
						}
						if (selectedCounselors.size() > 1) {
							Intent intent = new Intent(CounselorCustomSearch.this,
									CounselorSearchList.class);
							intent.putExtra("counselors", selectedCounselors);
							intent.putExtra("fromCustomSearch", true);
							intent.putExtra("Title", v.getTag().toString());
							startActivityForResult(intent, 0);
						} else {
							if (selectedCounselors.size() == 0) {
								Toast.makeText(CounselorCustomSearch.this, "No counselors found",
										Toast.LENGTH_LONG).show();	
								return;
							}
							Intent intent = new Intent(CounselorCustomSearch.this,
									CounselorDetails.class);
							// Exactly one match: the details screen finds the counselor again by
							// this GUID, and fromGrid false hides its grid button.
							String guid = selectedCounselors.get(0).getIServGUID();

							intent.putExtra("counselorGuid", guid);
							intent.putExtra("fromGrid", false);
							startActivityForResult(intent, 0);
						}

					}
				});
				listLayout.addView(view);
				isListSet=true;
			}
		}

		progressBar.setVisibility(View.GONE);

	}
	/**
	 * Back button click event.
	 */
	@Override
	protected void onBackButtonPressed(View view) {
		finish();
		isListSet = false;
	}

}
