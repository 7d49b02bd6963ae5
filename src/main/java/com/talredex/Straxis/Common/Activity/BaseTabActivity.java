/*
 * Builds the screen for tab-based activities: an inflated content layout filling the window above
 * a bottom margin, a BottomBar pinned to the bottom, and the inherited tab layout moved into the
 * content's container view. onCreate wires the top-bar back, forward and title views only after
 * setContentView, so subclasses can rely on progressBar and the title accessors once it returns.
 * onResume hands this activity's bottom bar and itself to the shared
 * ApplicationController.customListener, so the listener acts on whichever tab activity resumed
 * last.
 */
package com.talredex.Straxis.Common.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.TabUI.TabActivity;
import com.talredex.Straxis.Utils.Utils;

public abstract class BaseTabActivity extends TabActivity {

	protected ProgressBar progressBar;
	private BottomBar bottomBar;
	private ImageButton backButton;
	private ImageButton forwardButton;
	private TextView forwardTextView;
	public static final int APPEND_TO_END = -1;
	private RelativeLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		LayoutInflater factory = LayoutInflater.from(this);
		contentView = factory.inflate(R.layout.common_basetabactivity_main, null);

		RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Leaves room for the bottom bar under the content; at a density of 2.0 the margin is 80
		// px.
		Rlp1.bottomMargin = (int) (40 * ApplicationController.density);

		relativeLayout.addView(contentView, Rlp1);


		bottomBar = new BottomBar(this);
		bottomBar.setupBottomBarResources();
		bottomBar.setBottomBarListener(ApplicationController.customListener);

		RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayout.addView(bottomBar, Rlp2);


		container = (RelativeLayout) contentView.findViewById(R.id.common_basetabactivity_container);
		// Clears the container, then detaches the tab layout from its current parent before adding
		// it here, because Android throws IllegalStateException when a view that still has a
		// parent is added to another ViewGroup.
		container.removeAllViews();
		((ViewGroup)getTabLayout().getParent()).removeView(getTabLayout());

		container.addView(getTabLayout());

		// Theming is applied to both the content and the bottom bar before they are attached as
		// the activity's content.
		if(ApplicationController.isThemesEnabled){
			customizeLayout(contentView);
			customizeLayout(bottomBar);
		}

		setContentView(relativeLayout);

		// These lookups must follow setContentView, because findViewById searches the window's
		// content and returns null before it is set.
		progressBar = (ProgressBar) findViewById(R.id.common_basetabactivity_Progress);

		backButton = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
		Utils.enableFocus(BaseTabActivity.this, backButton);
		backButton.setOnClickListener(backClickListener);

		forwardButton = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
		Utils.enableFocus(BaseTabActivity.this, forwardButton);
		forwardButton.setOnClickListener(forwardClickListener);

		titleTextView = (TextView) findViewById(R.id.common_topbar_title);

		forwardTextView = (TextView) findViewById(R.id.common_topbar_righttext);
		Utils.enableFocus(BaseTabActivity.this, forwardTextView);
		forwardTextView.setOnClickListener(forwardClickListener);

		Utils.setTopBarStyle(this, R.id.common_topbar_halftone, R.id.common_topbar_halfshine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is held app-wide, so each tab activity re-points it at its own bottom bar
		// and context when it comes to the front.
		if (ApplicationController.customListener != null){
			ApplicationController.customListener.setBB(bottomBar);
			ApplicationController.customListener.setContext(this);
		}
	}
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back arrow simply closes this activity.
			finish();
		}
	};

	private View.OnClickListener forwardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void setTitleText(String title) {
		titleTextView.setText(title);
	}

	@Override
	public String getTitleText() {
		return (String) titleTextView.getText();
	}
}
