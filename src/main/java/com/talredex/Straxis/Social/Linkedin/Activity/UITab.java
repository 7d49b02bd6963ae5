/*
 * Builds one tab view for a LinkedIn screen and animates its width between a collapsed minimum and
 * an expanded maximum. The full constructor inflates the view right away. setHeight must run
 * before setBgImage, because the background crops use the stored height and widths. setExpanded
 * and setCollapsed keep the two flags opposite, restyle the title and start an animation that is
 * built on first use; each hands off to the other when passed false. Clicks on the root view or
 * the title go to the listener with the clicked view, whose tag is the title.
 */
package com.talredex.Straxis.Social.Linkedin.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Fragments.UIFragment;
import com.talredex.Straxis.Utils.Utils;

public class UITab implements View.OnClickListener {
	private Context context;
	private DropDownAnim expandAnim;
	private DropDownAnim collapseAnim;
	private Drawable expandBg;
	private Drawable collapseBg;
	private int tabHeight;
	private String title;
	private int maxWidth;
	private int minWidth;
	private boolean isLeft;
	private boolean isExpanded;
	private boolean isCollapsed;
	private TextView textview;
	private ImageView bgView;
	private View view;
	private UIFragment.OnTabItemSelectionListener listener;

	/**
	 * 20 dp converted to pixels with the global density and used as the expanded title's left
	 * margin; at density 2.0 it is 40 px.
	 */
	private final int DIP20 = (int) (20 * ApplicationController.density);

	// Animates the tab's width between the collapsed and expanded sizes
	private class DropDownAnim extends Animation {
		private final int startHeight;
		private final int targetHeight;
		private final View view;
		private int deltaHeight;
		private final boolean down;

		public DropDownAnim(View view, int startHeight, int targetHeight, boolean down) {
			this.view = view;
			this.startHeight = startHeight;
			this.targetHeight = targetHeight;
			this.deltaHeight = targetHeight - startHeight;
			this.down = down;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			int newWidth;
			if (down) {
				// Expanding adds delta*t to startHeight and collapsing adds delta*(1-t): with
				// widths 100 and 300, t=0.5 expanding gives 200, and t=0.25 collapsing gives 250,
				// ending at 100.
				newWidth = (int) (deltaHeight * (interpolatedTime)) + startHeight;
			} else {
				newWidth = (int) (deltaHeight * (1-interpolatedTime)) + startHeight;
				// The gray tint is applied only on the last frame of a collapse, so the tab stays
				// untinted while it shrinks.
				if(interpolatedTime == 1.0f){
					bgView.setColorFilter(context.getResources().getColor(R.color.line_gray), PorterDuff.Mode.MULTIPLY);
				}
			}

			// The cast requires the tab's view to sit directly in a LinearLayout; any other parent
			// throws ClassCastException.
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) view
					.getLayoutParams();
			lp.width = newWidth;

			view.setLayoutParams(lp);
			view.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	public UITab(Context context) {

	}
	/**
	 * The context must be stored before addView, which needs it for the inflater.
	 */
	public UITab(Context context, String title, int minWidth, int maxWidth) {
		this.context = context;
		this.title = title;
		addView(title);
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
	}

	public void setOnTabItemListener(UIFragment.OnTabItemSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Both the root view and the title carry the title as tag and this class as click listener, so
	 * a tap on either reaches onClick with a view the listener can identify.
	 */
	public void addView(String title) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.linkedin_ui_fragment, null);
		this.bgView = (ImageView)this.view.findViewById(R.id.linkedin_ui_background);
		this.view.setOnClickListener(this);
		this.view.setTag(title);
		this.textview = (TextView) this.view.findViewById(R.id.linkedin_ui_title);
		this.textview.setBackgroundDrawable(Utils.getLinkedinTab(context, "linkedin_tab_color",
				"linkedin_border_color"));
		this.textview.setPadding(0, 0, 0, 0);
		this.textview.setOnClickListener(this);
		this.textview.setText(title);
		this.textview.setTag(title);
	}

	/**
	 * Both drawables must be BitmapDrawable, or the cast fails. Each bitmap is cropped from its
	 * top-left corner to maxWidth or minWidth by tabHeight. The sources must be at least that
	 * large, and a zero tabHeight makes createBitmap throw.
	 */
	public void setBgImage(Drawable expandBg, Drawable collapseBg) {
		BitmapDrawable bmp = (BitmapDrawable) expandBg;
		BitmapDrawable newBmp = new BitmapDrawable(context.getResources(), 
				Bitmap.createBitmap(bmp.getBitmap(), 0, 0, maxWidth, tabHeight));
		this.expandBg = newBmp;
		
		BitmapDrawable collapsedBmp = (BitmapDrawable) collapseBg;
		BitmapDrawable newCollapsedBmp = new BitmapDrawable(context.getResources(),
				Bitmap.createBitmap(collapsedBmp.getBitmap(), 0, 0, minWidth, tabHeight));
		newCollapsedBmp.setColorFilter(context.getResources().getColor(R.color.line_gray), PorterDuff.Mode.MULTIPLY);
		this.collapseBg = newCollapsedBmp;
		
		
	}
	public void setBorder(boolean addBorder) {
	}

	public String getTitle() {
		return this.title;
	}

	public View getView() {
		return this.view;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
		this.isCollapsed = !isExpanded;
		if (isExpanded) {
			// Clears the gray tint that a finished collapse leaves on bgView.
			this.bgView.setColorFilter(null);
			this.bgView.setImageDrawable(expandBg);
			this.textview.setBackgroundDrawable(Utils.getLinkedinTab(context, "tab_bg_color",
					"linkedin_border_color"));

			int padValue = Utils.dipConverter(context, 7);
			this.textview.setPadding(padValue, padValue, padValue, 0);
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.textview.getLayoutParams();
			if (this.isLeft) {
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.leftMargin = this.DIP20;
			} else {
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.leftMargin = this.DIP20;
			}
			// Built once on the first expand and then reused: always 800 ms from minWidth to
			// maxWidth.
			if (this.expandAnim == null) {
				this.expandAnim = new DropDownAnim(view, minWidth, maxWidth, true);
				this.expandAnim.setDuration(800);
			}
			view.startAnimation(this.expandAnim);
			Log.d("UITab", "Expanding view " + title);
		} else {
			setCollapsed(isExpanded ? false : true);
		}
	}

	public boolean isCollapsed() {
		return isCollapsed;
	}

	public void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
		this.isExpanded = !isCollapsed;
		if (isCollapsed) {

			this.textview.setBackgroundDrawable(null);
			this.textview.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.textview.getLayoutParams();
			// A verb of 0 removes the left-align rule added by an expand, so the centering rule
			// takes effect.
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);			
			rlp.leftMargin = 0;
			rlp.rightMargin = 0;

			// Built once on the first collapse and reused; the background image is set only during
			// that first build.
			if (this.collapseAnim == null) {
				this.collapseAnim = new DropDownAnim(view, minWidth, maxWidth, false);
				this.collapseAnim.setDuration(800);
				this.bgView.setImageDrawable(expandBg);
			}
			view.startAnimation(this.collapseAnim);
			Log.d("UITab", "Collapsing view " + title);
		} else {
			setExpanded(isCollapsed ? false : true);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive before setOnTabItemListener is called are dropped.
		if (this.listener != null) {
			listener.onTabItemClicked(view);
		}
	}

	public void setAligmentLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public void setHeight(int layoutHeight) {
		tabHeight = layoutHeight;
	}
}
