/*
 * Shows FAQ questions in an expandable list for a module id read from the intent. Every onResume
 * calls retreiveFeed. If questions are already held, it replays them through onGsonReceived with
 * status 200; otherwise it builds the feed URL with m set to the module id and runs a
 * DownloadOrRetreiveTask keyed "FAQ_"+mid that reports back to onGsonReceived. A 200 status with
 * questions builds the adapter in setView, an empty result shows the no-data dialog, and any other
 * status shows the no-network dialog.
 */
package com.talredex.Straxis.FAQ.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FAQ.FAQListAdapter;
import com.talredex.Straxis.FAQ.Model.FAQData;
import com.talredex.Straxis.FAQ.Model.FAQItem;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FAQActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

	ExpandableListView expListView; 
	/**
	 * Starts empty, so the first resume downloads; later resumes reuse whatever the task returned.
	 */
	FAQData data=new FAQData();

	ImageView header;

	int mid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faq_question_layout); 
		String title = getIntent().getStringExtra("Title");
		expListView = (ExpandableListView)findViewById(R.id.faq_questions_listview);
		// Falls back to ActivityPicker.FAQ when the extras carry no ModuleID.
		mid = getIntent().getExtras().getInt("ModuleID", ActivityPicker.FAQ);
		// Other ids look up a drawable named from the id, such as "faq_header_12" for 12, and
		// apply it only if found; id 44 always uses the bundled faq_header.
		if(mid != 44){
			Drawable customBg = Utils.getCustomDrawable(context, "faq_header_" + mid);
			if (customBg != null) {
				ImageView imageView = (ImageView) findViewById(R.id.faq_header);
				imageView.setBackgroundDrawable(Utils.resizeToXXhdpi(context,  customBg));
			}
		}
		else
			((ImageView) findViewById(R.id.faq_header))
				.setBackgroundDrawable(Utils.resizeToXXhdpi(context,  Utils.getCustomDrawable(context, R.drawable.faq_header)));
		
		if(title == null)
			setActivityTitle("FAQ");
		else
			setActivityTitle(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();

	}
	
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if(data!=null && data.getQuestions().size()!=0)
			onGsonReceived(data, 200);
		else
		{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("m", mid+""));
			String strFeedURL = Utils.buildFeedUrl(this, R.string.faqFeed, nvps);
			DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this,
					"FAQ_" + mid, null, "FAQ_" + mid, strFeedURL,
					data, FAQData.class, true, this);
			downloadTask.execute();
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if(statusCode==200)
		{
			// Replaced even when the result is null, so the check below sends an empty or null
			// result to the no-data dialog.
			data=(FAQData)modelData;
			if(data!=null && data.getQuestions().size()!=0)
				setView();
			else
				showDialog(DIALOG_NO_DATA);
		}
		else
			showDialog(DIALOG_NO_NET);
	}
	
	/**
	 * Keys run 0 to n-1 in question order, and LinkedHashMap keeps that order; three questions
	 * give keys 0, 1 and 2.
	 */
	private void setView() {
		LinkedHashMap<Integer, FAQItem> listChildData = new LinkedHashMap<Integer, FAQItem>();
		int x = 0;
		for(FAQItem item : data.getQuestions())
			listChildData.put(x++, item);
		FAQListAdapter adapter = new FAQListAdapter(context, listChildData);
        expListView.setAdapter(adapter);
	}

}
