/*
 * Builds a scrollable detail page for the Record passed in the "record" extra. The search-result
 * row layout is reused as a header, and an HTML text block below it holds the call number and the
 * remaining details. The record is kept in a field so the forward button can start a new search
 * with its author. The image loader belongs to this activity, and its cache is cleared when the
 * activity is destroyed.
 */
package com.talredex.Straxis.Library.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Library.Model.Record;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

/**
 * Shows one book of a library search ("record"): the result row followed by its call number and
 * details. With lookup enabled ("isLookupEnabled") the forward button searches the catalog for
 * the book's author.
 */
public class LibraryBookDetails extends BaseFrameActivity {

	private Record record;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.libraryheading);
		// Without a parcelable "record" extra the activity finishes at once. Everything below,
		// including onForwardButtonPressed, assumes record is non-null.
		record = getIntent().getParcelableExtra("record");
		if (record == null) {
			finish();
			return;
		}
		// The loader is created only after the record check passes, which is why onDestroy must
		// test it for null.
		imageLoader = new ImageLoader(this);

		ScrollView scrollView = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int dip10 = Utils.dipConverter(context, 10);
		layout.setPadding(dip10, dip10, dip10, dip10);
		// The width matches the parent and the height wraps the content, so the scroll view can
		// scroll once the details run past the screen.
		scrollView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The row is inflated with a null parent, so its root layout params are dropped and
		// addView below gives it defaults.
		View header = getLayoutInflater().inflate(R.layout.library_librarysearchresults_row, null);
		setText(header, R.id.library_searchresults_row_bookTitle, record.getBookTitle());
		setText(header, R.id.library_searchresults_row_bookAuthor, record.getAuthor());
		setText(header, R.id.library_searchresults_row_bookPublisher, record.getPublisher());
		TextView status = setText(header, R.id.library_searchresults_row_bookStatus, record.getStatus());
		// The status is compared ignoring case, so "Available" and "AVAILABLE" both turn green.
		// Any other status keeps the layout's colour.
		if (record.getStatus().equalsIgnoreCase("available"))
			status.setTextColor(getResources().getColor(R.color.solid_dark_green));
		ImageView cover = (ImageView) header.findViewById(R.id.library_searchresults_row_bookCover);
		// An empty URL hides the cover so no blank image is shown. Otherwise the tag is set to the
		// URL before the load starts.
		if (record.getImageURL().length() > 0) {
			cover.setTag(record.getImageURL());
			imageLoader.displayImage(record.getImageURL(), this, cover, null);
		} else {
			cover.setVisibility(View.GONE);
		}
		layout.addView(header);

		StringBuilder html = new StringBuilder();
		// The call number comes from its own field here. Details named callnumber or status are
		// skipped in the loop because the header and this line already show them.
		if (record.getCallNumber().length() > 0)
			html.append("<b>Call Number:</b> ").append(TextUtils.htmlEncode(record.getCallNumber())).append("<br/>");
		for (Record.Detail detail : record.getDescription()) {
			if (detail.getName().equalsIgnoreCase("callnumber") || detail.getName().equalsIgnoreCase("status"))
				continue;
			html.append("<b>").append(TextUtils.htmlEncode(detail.getName())).append(":</b>");
			html.append(detail.isMultiLine() ? "<br/>" : " ");
			// The value is HTML-encoded before newlines become breaks, so feed text keeps its
			// lines but adds no markup. For example "A & B\nC" becomes "A &amp; B<br/>C<br/>".
			html.append(TextUtils.htmlEncode(detail.getValue()).replace("\n", "<br/>")).append("<br/>");
		}
		TextView details = new TextView(this);
		details.setTextColor(getResources().getColor(R.color.black));
		details.setPadding(0, dip10, 0, 0);
		details.setText(Html.fromHtml(html.toString()));
		layout.addView(details);
		Utils.enableFocus(context, details);
		setContentPane(scrollView);
		progressBar.setVisibility(View.GONE);

		// Lookup searches by author, so it is offered only when the caller enabled it and the
		// author is non-empty.
		if (getIntent().getBooleanExtra("isLookupEnabled", false) && record.getAuthor().length() > 0) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText("Lookup");
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the text and hides the view (GONE, taking no space) when the text is empty. The text
	 * must not be null, which holds while the Record fields keep their "" defaults.
	 */
	private TextView setText(View parent, int id, String text) {
		TextView view = (TextView) parent.findViewById(id);
		view.setText(text);
		view.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, LibrarySearchResults.class);
		intent.putExtra("query", record.getAuthor());
		// The new search is started with lookup still enabled.
		intent.putExtra("isLookupEnabled", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is null when the activity finished before creating it.
		if (imageLoader != null)
			imageLoader.clearCache();
	}
}
