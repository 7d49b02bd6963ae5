/*
 * Shows one news item. The message layout is inflated, its picture and reply parts are hidden, and
 * it is added to listLayout before the null check. A missing extra therefore leaves listLayout
 * without being made visible. The start date is parsed as UTC text and reformatted for display,
 * and the body is shown as HTML when it has any, otherwise as plain text.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.Desire2Learn.Model.News;
import com.talredex.Straxis.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Shows one news item passed in the "newsItem" extra: title, start date and body.
 */
public class D2LNewsDetails extends BaseDesire2Learn {

	/**
	 * The trailing Z is quoted as a literal, so the zone is not parsed from the text and comes
	 * from setTimeZone in onCreate instead.
	 */
	private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	/**
	 * Shows the weekday, month, day, year and 12-hour time with AM/PM, in the device's default
	 * zone.
	 */
	private SimpleDateFormat outputFormat = new SimpleDateFormat("EEE. MMM dd, yyyy hh:mm:ss a");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the parsed time would be taken as local time and shifted by the device's
		// offset.
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		setActivityTitle(R.string.d2lnews);
		News.NewsItem newsItem = getIntent().getParcelableExtra("newsItem");
		View newsView = LayoutInflater.from(context).inflate(R.layout.d2l_posts_view_message, null);
		newsView.findViewById(R.id.d2l_post_userpic).setVisibility(View.GONE);
		newsView.findViewById(R.id.d2l_post_replybtn).setVisibility(View.GONE);
		newsView.findViewById(R.id.d2l_post_replylayout).setVisibility(View.GONE);
		listLayout.addView(newsView);
		if (newsItem == null) {
			return;
		}
		((TextView) newsView.findViewById(R.id.d2l_post_title)).setText(newsItem.getTitle());
		// A date that doesn't match inputFormat throws ParseException, which is ignored, leaving
		// the date view as the layout set it.
		try {
			if (newsItem.getStartDate() != null) {
				((TextView) newsView.findViewById(R.id.d2l_post_publishdate)).setText(outputFormat.format(inputFormat.parse(newsItem.getStartDate())));
			}
		} catch (ParseException e) {
		}
		if (newsItem.getBody() != null) {
			TextView message = (TextView) newsView.findViewById(R.id.d2l_post_message);
			String html = newsItem.getBody().getHtml();
			// A null or empty HTML string falls back to the plain text of the body.
			message.setText(html != null && html.length() > 0 ? Html.fromHtml(html) : newsItem.getBody().getText());
			// LinkMovementMethod makes the links in the body clickable.
			message.setMovementMethod(LinkMovementMethod.getInstance());
		}
		listLayout.setVisibility(View.VISIBLE);
	}
}
