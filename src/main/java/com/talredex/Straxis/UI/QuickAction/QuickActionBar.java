/*
 * Builds the popup anew on each show() from the items added so far, so items must be added before
 * show() to appear. The last popup built is kept in window, which dismiss() closes. A row whose
 * item has a listener runs only that listener and leaves the popup open, so the listener has to
 * call dismiss() itself to close it. A row without a listener only closes the popup.
 */
package com.talredex.Straxis.UI.QuickAction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup below an anchor view listing action items, one row each (icon and title).
 * Tapping a row runs the item's listener; tapping outside dismisses the popup.
 */
public class QuickActionBar {

	private View anchor;
	private Context context;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private PopupWindow window;

	public QuickActionBar(View anchor) {
		this.anchor = anchor;
		this.context = anchor.getContext();
	}

	public void addActionItem(ActionItem item) {
		actionItems.add(item);
	}

	public void show() {
		// Ten density-independent pixels turned into screen pixels; at density 2.0 this gives 20
		// px, and the right edge gets twice that to leave room after the title.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xEE222222);
		for (final ActionItem item : actionItems) {
			TextView row = new TextView(context);
			row.setText(item.getTitle());
			row.setTextColor(Color.WHITE);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, 2 * padding, padding);
			if (item.getIcon() != null) {
				row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
				row.setCompoundDrawablePadding(padding);
			}
			row.setFocusable(true);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a listener the popup stays up after the tap; only rows without one
					// close it here.
					if (item.getOnClickListener() != null) {
						item.getOnClickListener().onClick(v);
					} else {
						dismiss();
					}
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The last argument makes the window focusable, so the rows can take focus and key input.
		window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		// Does nothing before the first show() or after the popup has already closed.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
}
