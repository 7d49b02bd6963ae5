/*
 * Backs an expandable list with a LinkedHashMap keyed by Integer. A group is found by using its
 * position as the key, so getGroup(2) returns the item stored under key 2; keys must therefore run
 * from 0 to size-1. Groups show the trimmed question, and the one child renders the answer as HTML
 * with tappable links.
 */
package com.talredex.Straxis.FAQ;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talredex.Straxis.FAQ.Model.FAQItem;

import java.util.LinkedHashMap;

/**
 * One group per question, with the answer as its only child.
 */
public class FAQListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LinkedHashMap<Integer, FAQItem> items;

	public FAQListAdapter(Context context, LinkedHashMap<Integer, FAQItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getGroupCount() {
		return items.size();
	}

	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public FAQItem getGroup(int groupPosition) {
		// A key lookup, not a walk in insertion order.
		return items.get(groupPosition);
	}

	public String getChild(int groupPosition, int childPosition) {
		String answer = getGroup(groupPosition).getAnswer();
		// A null answer becomes "", so the trim and Html.fromHtml in getChildView always get a
		// string.
		return answer == null ? "" : answer;
	}

	public long getGroupId(int groupPosition) {
		// Ids are positions, which match the data only while the map is unchanged under the
		// adapter.
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row cannot be selected; links inside it still respond through
		// LinkMovementMethod.
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		String question = getGroup(groupPosition).getQuestion();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(question == null ? "" : question.trim());
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView answer = (TextView) convertView.findViewById(android.R.id.text1);
		answer.setText(Html.fromHtml(getChild(groupPosition, childPosition).trim()));
		// Makes anchors in the HTML answer tappable.
		answer.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;
	}
}
