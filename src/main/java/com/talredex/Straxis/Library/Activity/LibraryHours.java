/*
 * Shows library opening hours as a stack of titled blocks, each holding a table of day and time
 * rows, built from a feed whose address comes from a string resource. onResume calls retreiveFeed,
 * which downloads only while the parsed list is empty and otherwise renders straight away; the
 * download reports back through onFeedRetrevied. processHoursList rebuilds the layout and wires
 * every block after the first to expandListener, which toggles that block's table through views
 * stored in a tag list.
 */
package com.talredex.Straxis.Library.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Hour;
import com.talredex.Straxis.Library.Parser.HoursFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class LibraryHours extends BaseFrameActivity implements OnFeedRetreivedListener {
	/**
	 * Serves as both download target and cache: an empty list triggers a download, and a non-empty
	 * one is rendered as it is.
	 */
	private HoursFeedParser parser;
	private LinearLayout hoursLayout;
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parser = new HoursFeedParser();
		setContentPane(R.layout.library_libraryhours_main);
		setActivityTitle(R.string.libraryhoursheading);
		hoursLayout = (LinearLayout) findViewById(R.id.library_hours_main_listlayout);
		ImageView headerLogo = (ImageView) findViewById(R.id.library_hours_main_logo);
		if(ApplicationController.isXXHighResolution)
			headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context,((BitmapDrawable)headerLogo.getDrawable()).getBitmap(),1.8));
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if(parser.getData().size() == 0){
			downloadTask = new DownloadOrRetreiveTask(this, "LibraryHours", null,
					Utils.buildFeedUrl(getApplicationContext(),R.string.libraryHoursFeed), parser, false, this);
			downloadTask.execute();
		}
		else{
			setList();
		}
	}

	private void setList() {
		processHoursList();
		progressBar.setVisibility(View.GONE);
	}

	private View.OnClickListener expandListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			ArrayList<View> tag = (ArrayList<View>) v.getTag();
			View tbl = tag.get(0);
			View title = tag.get(1);
			View button = tag.get(2);
			// A hidden table is shown with the open header and collapse icon; a shown one is
			// hidden with the closed header and expand icon.
			if (tbl.getVisibility() == View.GONE) {
				tbl.setVisibility(View.VISIBLE);
				title.setBackgroundResource(R.drawable.libraryhoursheader_open);
				((ImageView)button).setImageResource(R.drawable.collapsebutton);
			} else {
				tbl.setVisibility(View.GONE);
				title.setBackgroundResource(R.drawable.libraryhoursheader_closed);
				((ImageView)button).setImageResource(R.drawable.expandbutton);
			}
		}
	};

	private void processHoursList() {
		LayoutInflater factory = LayoutInflater.from(this);
		int position = 0;
		// Clearing first keeps each resume from appending a second copy of every block.
		hoursLayout.removeAllViews();
		for (Hour hour : parser.getData()) {
			View inflatedView = factory.inflate(R.layout.library_libraryhours_block, null);

			final TextView title = (TextView) inflatedView.findViewById(R.id.library_hours_block_title);
			title.setText(hour.getTitle());
			Utils.enableFocus(context, title);
			title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				//To change the font colour of the title,when the focus is on it, using D-pad.
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						title.setTextColor(LibraryHours.this.context.getResources().getColor(R.color.solid_red));
					} else {
						title.setTextColor(LibraryHours.this.context.getResources().getColor(R.color.black));
					}					
				}
			});
			ImageView expandButton = (ImageView) inflatedView.findViewById(R.id.library_hours_block_expandButton);
			Utils.enableFocus(context, expandButton);
			TableLayout detailTable = (TableLayout) inflatedView.findViewById(R.id.library_hours_block_tablelayout);
			// Adds one table row per line of the block, with its days and times in the two cells.
			for (Hour.Line line : hour.getLines()) {
				View rowView = factory.inflate(R.layout.library_libraryhours_row, null);
				TableRow row = (TableRow)rowView.findViewById(R.id.library_hours_row_layout);
				Utils.enableFocus(context, row);
				TextView dayCell = (TextView) rowView.findViewById(R.id.library_hours_row_dayCell);
				dayCell.setText(line.getDays());
				TextView timeCell = (TextView) rowView.findViewById(R.id.library_hours_row_timeCell);
				timeCell.setText(line.getTimes());
				detailTable.addView(rowView);
			}
			// position counts blocks. Every block after the first starts with its table hidden and
			// becomes toggleable, while the first block loses its expand button and keeps its
			// table open.
			if (position > 0) {
				detailTable.setVisibility(View.GONE);

				ArrayList<View> tag = new ArrayList<View>();
				tag.add(detailTable);
				tag.add(title);
				tag.add(expandButton);
				// The same tag list goes on both the title and the button, so tapping either one
				// toggles the block.
				title.setTag(tag);
				title.setOnClickListener(expandListener);
				expandButton.setTag(tag);
				expandButton.setOnClickListener(expandListener);
				title.setBackgroundResource(R.drawable.libraryhoursheader_closed);
			} else {
				expandButton.setVisibility(View.GONE);
				title.setBackgroundResource(R.drawable.libraryhoursheader_open);
			}
			// Runs after the tag is set, because expandListener reads it. For a later block, the
			// click flips the just-hidden table back to visible with the open header and collapse
			// icon, so with three blocks, for example, all three tables end up shown. The first
			// block gets no click listener in this method.
			expandButton.performClick();
			hoursLayout.addView(inflatedView);
			position++;
		}
	}

	@Override
	public void onFeedRetrevied(int code) {
		// A 200 with an empty list shows DIALOG_NO_DATA, and any other code shows DIALOG_NO_NET. OK on the
		// dialog retries the download.
		if(code == 200){
			if(parser.getData().size() == 0){
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}
			else{
				setList();
			}
		}else{
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// retreiveFeed downloads again only while the list is still empty.
		retreiveFeed();
	}
}
