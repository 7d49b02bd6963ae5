/*
 * Builds a shared activity frame: a RelativeLayout root that holds an inflated top-bar-and-content
 * layout above a bottom bar. Subclasses put their screen into it through setContentPane or
 * setContentFragment. onCreate must run first, because it looks up every top-bar view and the
 * content pane that the other methods use. Two listeners move the title's left margin, one from
 * the forward text width and one from the button row width. Focus helpers chain D-pad and
 * accessibility focus between content views and the bottom-bar icon that bottomBarType selects,
 * and a popup offers creating or joining a group.
 */
package com.talredex.Straxis.Common.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.CreateGroupActivity;

public abstract class BaseFrameActivity extends BaseActivity {

	/**
	 * Always this activity, assigned at the start of onCreate; it is null until then.
	 */
	protected BaseFrameActivity context;
	protected RelativeLayout contentPane;
	private View contentPaneView;
	protected ProgressBar progressBar;
	/**
	 * Layout params of inflatedView inside the root; setBottomMargin changes this same object
	 * later.
	 */
	private RelativeLayout.LayoutParams Rlp1;
	protected TextView titleTextView;
	protected LinearLayout buttonLayout;
	protected TextView forwardTextView;
	protected ImageView setWallPaperButton;
	protected ImageButton gridButton;
	protected ImageButton expandButton;
	protected ImageView leftarrow;
	protected ImageView shareButton;
	protected ImageButton forwardButton;
	protected BottomBar bb;
	/**
	 * Layout resource id of the bottom bar in use, compared with R.layout.ui_bottombar or
	 * ui_bottombar_wheel to choose which bottom-bar icon receives focus.
	 */
	protected int bottomBarType;
	protected FrameLayout topbarBgLayout;
	protected View inflatedView;
	/**
	 * Intrinsic pixel width of the left arrow drawable, measured once in onCreate and used by the
	 * button-row layout listener.
	 */
	private int leftarrowWidth; // Left arrow Width

	/**
	 * Set only by setContentFragment; stays null when the activity uses setContentPane instead.
	 */
	private Fragment contentFragment;

	private int DIP_20; // 20dp in pixels

	/**
	 * Read by setContentPane to decide whether the new view becomes focusable; it starts false and
	 * nothing in this class changes it.
	 */
	protected boolean isAccessibilityEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		RelativeLayout ll = new RelativeLayout(this);
		ll.setId(R.id.baseframe_layout);
		LayoutInflater factory = LayoutInflater.from(this);

		// Inflating the Data Structure of MainView with respect to XML
		inflatedView = factory.inflate(R.layout.common_base_frame_layout, null);

		// The content layout fills the root but leaves a bottom margin for the bottom bar; with a
		// density of 2.0 the margin is 40 * 2.0 = 80 pixels.
		Rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Rlp1.bottomMargin = (int) (ApplicationController.density * 40);
		ll.addView(inflatedView, Rlp1);

		// The bar is wired to the app-wide customListener; onResume later points that listener at
		// this activity.
		bb = new BottomBar(this);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);

		RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.addView(bb, Rlp2);
		// setContentView must come before the findViewById calls below, since those search the
		// activity's window rather than inflatedView.
		setContentView(ll);

		topbarBgLayout = (FrameLayout) findViewById(R.id.common_topbar_framelayout);

		leftarrow = (ImageView) inflatedView.findViewById(R.id.common_topbar_leftarrow);
		leftarrow.setOnClickListener(backListener);
		Utils.enableFocus(this, leftarrow);

		// Throws if the left arrow view has no drawable set in the layout.
		leftarrowWidth = leftarrow.getDrawable().getIntrinsicWidth();

		DIP_20 = Utils.dipConverter(context, 20);

		forwardButton = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
		Utils.enableFocus(this, forwardButton);

		forwardButton.setOnClickListener(forwardClickListener);

		forwardTextView = (TextView) findViewById(R.id.common_topbar_righttext);
		// On every change of the forward text, its width is measured with a Paint at the same text
		// size, and the title's left margin becomes that width plus 5 pixels; text measuring 60
		// pixels gives a margin of 65.
		forwardTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Paint p = new Paint();
				p.setTextSize(forwardTextView.getTextSize());
				int length = (int) p.measureText(s, 0, s.length());
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
				rlp.leftMargin = length + 5;
				titleTextView.setLayoutParams(rlp);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Utils.enableFocus(this, forwardTextView);
		forwardTextView.setOnClickListener(forwardClickListener);
		// Applied after the watcher is attached, but a size change alone does not fire the
		// watcher, so the margin is only recomputed on the next text change.
		if (ApplicationController.isXXHighResolution) {
			forwardTextView.setTextSize(16);
		}
		buttonLayout = (LinearLayout) findViewById(R.id.common_topbar_buttonslayout);

		// Share button
		shareButton = (ImageView) findViewById(R.id.common_topbar_sharebutton);
		Utils.enableFocus(this, shareButton);

		// set wall paper button
		setWallPaperButton = (ImageView) findViewById(R.id.common_topbar_setwallpaper);
		Utils.enableFocus(this, setWallPaperButton);

		// Grid button
		gridButton = (ImageButton) findViewById(R.id.common_topbar_gridbutton);
		Utils.enableFocus(this, gridButton);

		// Expand Button
		expandButton = (ImageButton) findViewById(R.id.common_topbar_expandbutton);
		Utils.enableFocus(this, expandButton);

		contentPane = (RelativeLayout) inflatedView.findViewById(R.id.common_baseframe_contentPane);
		progressBar = (ProgressBar) inflatedView.findViewById(R.id.common_baseframe_Progress);
		progressBar.setVisibility(View.GONE);

		titleTextView = (TextView) inflatedView.findViewById(R.id.common_topbar_title);

		Utils.setTopBarStyle(this, R.id.common_topbar_halftone, R.id.common_topbar_halfshine);

		// Resolved from the user's UI choice; the focus helpers below depend on this value.
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));

		// Runs after every layout pass and is never removed. When the button row is wider than 30
		// pixels and the forward text is not visible, the title margin becomes row width minus
		// arrow width minus 20dp; a 200 px row, a 48 px arrow and a DIP_20 of 40 give 112.
		buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int layoutWidth = buttonLayout.getMeasuredWidth();
				if (layoutWidth > 30 && forwardTextView.getVisibility() != View.VISIBLE) {
					int marginWidth = layoutWidth - (leftarrowWidth + DIP_20);
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
					rlp.leftMargin = marginWidth;
					titleTextView.setLayoutParams(rlp);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// customListener is static and shared, so on each resume it is rebound to this activity's
		// bottom bar and context, and bottom-bar clicks then act on the foreground activity.
		if (ApplicationController.customListener != null) {
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	protected TextView getTitleTextView() {
		return titleTextView;
	}

	/**
	 * Set I.e Content Layout Calling this Method we need to pass the xml layout
	 * for setting Content on the MainView
	 */
	protected void setContentPane(int resId) {

		// Inflated with no parent, so the layout's root params are dropped and the View overload
		// supplies its own; the view is also kept in contentPaneView for getContentPaneView.
		contentPaneView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
		setContentPane(contentPaneView);
	}

	/**
	 * Set i.e Content View, Calling this Method we need to pass the View for
	 * Setting this.
	 * 
	 * @param view
	 */
	protected void setContentPane(View view) {

		// Only one content view is kept; any earlier one is removed.
		contentPane.removeAllViews();
		// RelativeLayout and LinearLayout roots are stretched to match the pane, while any other
		// view is added with the pane's default params.
		if (view instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			contentPane.addView(view, layoutParams);
		} else if (view instanceof LinearLayout) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			contentPane.addView(view, layoutParams);
		} else {
			contentPane.addView(view);
		}
		// customizeLayout receives the view only after it is attached to the pane.
		customizeLayout(view);

		// With accessibility on, focus moving down from the content goes to the mainapp icon for
		// the wheel bar and to the chant icon for every other bar type.
		if (isAccessibilityEnabled) {
			view.setFocusable(true);
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				view.setNextFocusDownId(R.id.bottombar_chant_icon);
			} else {
				view.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			}

		}

	}

	/**
	 * A null fragment is ignored. Otherwise the content pane is hidden and the fragment replaces
	 * whatever is in content_frament; the commit is asynchronous, and nothing in this class shows
	 * the pane again.
	 */
	protected void setContentFragment(Fragment fragment) {
		if (fragment != null) {
			contentPane.setVisibility(View.GONE);
			contentFragment = fragment;
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frament, fragment);
			fragmentTransaction.commit();
		}
	}

	protected Fragment getContentFragment() {
		return contentFragment;
	}

	/**
	 * 
	 * @return contentPane
	 */
	protected View getContentPane() {
		return contentPane;
	}

	/**
	 * @return the inflatedView
	 */
	public View getInflatedView() {
		return inflatedView;
	}

	/**
	 * 
	 * @return contentPaneView
	 */
	protected View getContentPaneView() {
		return contentPaneView;
	}

	/**
	 * @param inflatedView
	 *            the inflatedView to set
	 */
	public void setInflatedView(View inflatedView) {
		this.inflatedView = inflatedView;
	}

	protected TextView getForwardTextView() {
		return forwardTextView;
	}

	protected void setBottomMargin(int margin) {

		// The margin is given in dp and converted to pixels. Because the params object is mutated
		// in place with no setLayoutParams call, the change shows only on a later layout pass.
		Rlp1.bottomMargin = Utils.dipConverter(context, margin);
	}

	protected BottomBar getBottomBar() {

		return bb;
	}

	/*
	 * Handles Back Click. Calls onBackButtonPressed method
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			onBackButtonPressed(v);
		}
	};

	/**
	 * 
	 * @return the forward click listener
	 */
	protected View.OnClickListener getForwardListener() {
		return forwardClickListener;
	}

	/*
	 * Handles Forward Click.
	 * 
	 * If forward button in top bar is to be activated then this clickListener
	 * has to be attached to forward button in topBar
	 */
	private View.OnClickListener forwardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			onForwardButtonPressed(v);
		}
	};

	/**
	 * 
	 * Handles Back Click Event
	 * 
	 */
	protected void onBackButtonPressed(View v) {
		// Default back behaviour closes the activity; subclasses override it to do otherwise.
		finish();

	}

	/**
	 * 
	 * Handles Forward Click
	 * 	 
	 */
	protected void onForwardButtonPressed(View v) {

	}

	/**
	 * To Set Activity Title (to be displayed on MainView Header)
	 */
	protected void setActivityTitle(String title) {
		// Also sets the accessibility description and the window title, then styles the view by
		// the entry name of its resource id.
		titleTextView.setText(title);
		titleTextView.setContentDescription(title);
		setTitle(title);
		ThemeManager.changeTextStyle(context, titleTextView, getResources().getResourceEntryName(titleTextView.getId()));
	}

	/**
	 * To Set Activity Title (to be displayed on MainView Header)
	 */
	protected void setActivityTitle(int title) {
		// Unlike the String overload, this one leaves the content description unchanged.
		String customTitle = getResources().getString(title);
		titleTextView.setText(customTitle);
		setTitle(customTitle);
		ThemeManager.changeTextStyle(context, titleTextView, getResources().getResourceEntryName(titleTextView.getId()));
	}

	/**
	 * To Get Activity Title
	 */
	protected CharSequence getActivityTitle() {
		return titleTextView.getText();
	}

	/**
	 * To set the focus flow to bottom bar
	 * 
	 * @param v
	 *            View to which the nextFocusDown to be set
	 * @param viewID
	 *            id of the view the bottom bar icon moves focus back to
	 *            (left and up)
	 */
	public void setFocusFlowToBB(View v, int viewID) {

		// The icon targeted here is the reverse of the one setContentPane picks: only ui_bottombar
		// uses the chant icon, and every other type uses the mainapp icon.
		if (bottomBarType == R.layout.ui_bottombar) {
			v.setNextFocusDownId(R.id.bottombar_chant_icon);
			// Sets focus back from the icon, so left and up return to viewID.
			findViewById(R.id.bottombar_chant_icon).setNextFocusLeftId(viewID);
			findViewById(R.id.bottombar_chant_icon).setNextFocusUpId(viewID);

		} else {
			v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusLeftId(viewID);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusUpId(viewID);
		}

	}

	/**
	 * Same thing as above but overloaded for default focus of Bottom bar
	 * 
	 * 
	 */
	public void setFocusFlowToBB(View v) {

		if (bottomBarType == R.layout.ui_bottombar) {
			v.setNextFocusDownId(R.id.bottombar_chant_icon);

		} else {
			v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		}

	}

	/**
	 * To set the focus flow to right bottom bar
	 * 
	 * @param v
	 *            View to which the nextFocusDown and nextFocusRight to be set
	 * @param viewID
	 *            id of the view the bottom bar icon moves focus back to
	 *            (left and up)
	 */
	public void setFocusFlowRightToBB(View v, int viewID) {

		if (bottomBarType == R.layout.ui_bottombar) {
			v.setNextFocusDownId(R.id.bottombar_chant_icon);
			// Also sets focus right, so moving right from v reaches the bottom bar as well as
			// moving down.
			v.setNextFocusRightId(R.id.bottombar_chant_icon);
			findViewById(R.id.bottombar_chant_icon).setNextFocusLeftId(viewID);
			findViewById(R.id.bottombar_chant_icon).setNextFocusUpId(viewID);

		} else {
			v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			v.setNextFocusRightId(R.id.bottombar_mainapp_icon);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusLeftId(viewID);
			findViewById(R.id.bottombar_mainapp_icon).setNextFocusUpId(viewID);
		}

	}

	/**
	 * Same thing as above but overloaded for default focus of Bottom bar
	 * 
	 * 
	 */
	public void setFocusFlowRightToBB(View v) {

		if (bottomBarType == R.layout.ui_bottombar) {
			v.setNextFocusDownId(R.id.bottombar_chant_icon);
			v.setNextFocusRightId(R.id.bottombar_chant_icon);

		} else {
			v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
			v.setNextFocusRightId(R.id.bottombar_mainapp_icon);
		}

	}

	/**
	 * To set focus flow to application's content pane
	 * 
	 * @param ids
	 *            array of ID's of the views in the order which they should be
	 *            focused when swiping
	 */
	public void getFocusFlowToContent(int[] ids) {
		// Builds a two-way focus chain: each id points right and down to the next one and left and
		// up to the previous one. For {a, b, c}, a goes to b and b to c, and c goes back to b and
		// b to a. An empty array or a single id links nothing, and every id must resolve to a view
		// in this activity.
		int size = ids.length;

		// Uses the app-wide accessibility state, not the isAccessibilityEnabled field; each linked
		// view is made focusable only when it is on.
		boolean isAccessibiltyEnabled = ApplicationController.isAccessibilityEnabled();

		for (int i = 0; i < size - 1; i++) {
			findViewById(ids[i]).setFocusable(isAccessibiltyEnabled);

			findViewById(ids[i]).setNextFocusRightId(ids[i + 1]);
			findViewById(ids[i]).setNextFocusDownId(ids[i + 1]);
		}

		for (int i = size - 1; i > 0; i--) {
			findViewById(ids[i]).setFocusable(isAccessibiltyEnabled);
			findViewById(ids[i]).setNextFocusLeftId(ids[i - 1]);
			findViewById(ids[i]).setNextFocusUpId(ids[i - 1]);
		}

	}

	/*--------------------------------------------------------------------------
	 * All String Formating functions
	 --------------------------------------------------------------------------*/

	protected String getContentString(String str) {
		// These formatting helpers only forward to the same-named Utils methods.
		return Utils.getContentString(str);
	}

	protected String getDesString(String str) {
		return Utils.getDesString(str);
	}

	protected String getDateString(String str) {
		return Utils.getDateString(str);
	}

	protected String getTimeString(String str) {
		return Utils.getTimeString(str);
	}

	protected String getAmPmTimeString(String str) {
		// Defaults isAppendZero to true.
		return getAmPmTimeString(str, true);
	}

	protected String getAmPmTimeString(String str, boolean isAppendZero) {
		return Utils.getAmPmTimeString(str, isAppendZero);
	}

	/*--------------------------------------------------------------------------
	 * Group selection methods for subclasses
	 *--------------------------------------------------------------------------*/

	protected void showGroupSelectionPopup(Bundle bundle) {
		// The popup fills the screen, and its root must be a LinearLayout for the padding cast
		// below to work.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.groupchat_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		int unit = Utils.dipConverter(context, 10);
		((LinearLayout) popupView).setPadding(unit, unit, unit, unit);
		// An alpha of 127 out of 255 makes the backdrop about half transparent.
		popupView.getBackground().setAlpha(127);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

		// Tapping the backdrop or the cancel item only closes the popup.
		popupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupView.findViewById(R.id.tv_create_group_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupView.findViewById(R.id.tv_create_group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens group creation with the is_from_list flag set to true.
				Intent intent = new Intent(context, CreateGroupActivity.class);
				intent.putExtra("is_from_list", true);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		popupView.findViewById(R.id.tv_join_group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The search field is looked up in this activity's own layout, so the subclass
				// must contain et_group_search. The soft keyboard is then forced open against the
				// window of whatever view now has focus.
				EditText search = (EditText) findViewById(R.id.et_group_search);
				search.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

}
