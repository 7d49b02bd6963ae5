/*
 * Displays one course taken from the intent. The title comes from the "Title" extra, or else from
 * a string resource id. The course name goes into the title view, and everything else is built
 * into one HTML string and shown in the details view. Without a "course" extra the activity closes
 * itself before it touches any content view.
 */
package com.talredex.Straxis.Course.Activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Section;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.Map;

/**
 * Shows a course ("course") with its subtext and each section's fields and text. "header" is the
 * string resource of the module heading, used as title when no "Title" is given.
 */
public class CourseDetails extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.content_details_main);
		// The content arrives in the intent, so there is nothing to load and the progress bar is
		// hidden at once.
		progressBar.setVisibility(View.GONE);

		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(getIntent().getIntExtra("header", R.string.course));

		Course course = getIntent().getParcelableExtra("course");
		if (course == null) {
			finish();
			return;
		}
		TextView tvName = (TextView) findViewById(R.id.content_details_title);
		tvName.setText(course.getName());

		StringBuilder html = new StringBuilder();
		// Plain texts are HTML-escaped so characters show literally; for example, a subtext "A &
		// B" becomes "A &amp; B".
		if (course.getSubtext().length() > 0)
			html.append(TextUtils.htmlEncode(course.getSubtext())).append("<br/><br/>");
		for (Section section : course.getSections()) {
			if (section.getTitle().length() > 0)
				html.append("<b>").append(TextUtils.htmlEncode(section.getTitle())).append("</b><br/>");
			for (Map.Entry<String, String> field : section.getValues().entrySet()) {
				// For key "Room" and value "12" this produces "<i>Room:</i> 12<br/>"; an empty key
				// shows the value alone without a label.
				if (field.getKey().length() > 0)
					html.append("<i>").append(TextUtils.htmlEncode(field.getKey())).append(":</i> ");
				html.append(TextUtils.htmlEncode(field.getValue())).append("<br/>");
			}
			// Section content is appended unescaped, so any markup in it is rendered as HTML.
			if (section.getContent().length() > 0)
				html.append(section.getContent()).append("<br/>");
			// The extra break leaves a blank line between sections.
			html.append("<br/>");
		}
		TextView tvDetails = (TextView) findViewById(R.id.content_details_desc);
		tvDetails.setText(Html.fromHtml(html.toString()));

		// With accessibility on, both views are made focusable so a screen reader can reach them.
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(context, tvName);
			Utils.enableFocus(context, tvDetails);
			setFocusFlowRightToBB(tvDetails, R.id.content_details_desc);
		}
	}
}
