/*
 * Slide screen that lays a caption panel and two buttons over each image; both buttons open the
 * image's link in a web view. Captions and links arrive as parallel lists in the intent, indexed
 * by the current image's position in bind_url. A single tap toggles the panel; while
 * ZOOM_OUT_STATE is set, the panel is hidden and its earlier state is kept to restore later.
 * onImageViewRefreshed binds the views of the current page and shows the panel on the first slide.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;

public class InstagramSlide extends Slide
{
	/**
	 * Whether the caption panel should be shown on the next displayButtonLayout call.
	 */
	private boolean isToDisplay = false;
	private View btnComment;
	private Button btnLike;
	private TextView caption;
	private LinearLayout instagramCaptionLayout;
	private TranslateAnimation aniMoveUpwards;
	private FaceBookHelper helper;
	private boolean isFirstSlide;
	private ArrayList<String> instagramLinks;
	private ArrayList<String> captions;
	/**
	 * The panel state saved while ZOOM_OUT_STATE is set, and whether a saved state is waiting to
	 * be restored.
	 */
	private boolean isDisplaySaved;
	private boolean isDisplayOn;
	private String instaLink;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActivityTitle(getIntent().getStringExtra("Title"));
		captions = getIntent().getStringArrayListExtra("captions");
		instagramLinks = getIntent().getStringArrayListExtra("links");

		helper = FaceBookHelper.getInstance(this);

		// Slides the panel up from one of its own heights below into place.
		aniMoveUpwards = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		aniMoveUpwards.setDuration(350);
		isFirstSlide = true;
	}

	@Override
	protected int getSlideLayout()
	{
		return R.layout.xmultimedia_instagram_slide_layout_main;
	}

	@Override
	protected int getSlideFragmentLayout()
	{
		return R.layout.xmultimedia_instagram_slide_layout_main;
	}

	@Override
	public void onSingleTap()
	{
		if (getSlideFragment() != null)
		{
			// Views are fetched again on each tap because each page fragment has its own views.
			getFragmentViewItems(getSlideFragment());

			if (ZOOM_OUT_STATE)
			{
				if (!isDisplaySaved)
				{
					isDisplayOn = isToDisplay;
					isToDisplay = false;
					isDisplaySaved = true;
				}
			}
			else
			{
				// The first tap after ZOOM_OUT_STATE clears restores the saved state instead of
				// toggling it.
				if (isDisplaySaved)
				{
					isDisplaySaved = false;
					isToDisplay = isDisplayOn;
				}
				else
				{
					isToDisplay = isToDisplay ? false : true;
				}
			}

			displayButtonLayout();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Both buttons open the link of the image whose caption was last set.
			Intent webIntent = new Intent(context, URLWebView.class);
			webIntent.putExtra("Title", getIntent().getStringExtra("Title"));
			webIntent.putExtra("Link", instaLink);
			startActivity(webIntent);
		}
	};

	private void getFragmentViewItems(SlidePageFragment slideFragment)
	{
		View inflatedView = slideFragment.getView();

		if (inflatedView != null)
		{
			btnLike = (Button) inflatedView.findViewById(R.id.instagram_Like);
			btnLike.setOnClickListener(clickListener);

			btnComment = (Button) inflatedView.findViewById(R.id.instagram_Comment);
			btnComment.setOnClickListener(clickListener);

			caption = (TextView) inflatedView.findViewById(R.id.instagram_caption);

			instagramCaptionLayout = (LinearLayout) inflatedView.findViewById(R.id.instagram_caption_container);

			// The flag is reset from what is actually on screen, so a tap toggles from the real
			// state.
			isToDisplay = instagramCaptionLayout.isShown();

			if (bottomBarType != R.layout.ui_bottombar_wheel)
			{
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) instagramCaptionLayout.getLayoutParams();
				// Density is multiplied before truncating, so 1.5 gives 60 px and 2.0 gives 80 px.
				rlp.bottomMargin = (int) (ApplicationController.density * 40);
				instagramCaptionLayout.setLayoutParams(rlp);
			}
		}
	}

	protected void displayButtonLayout()
	{
		// The caption and link change only when captions has an entry at this index; otherwise the
		// previous ones stay.
		int index = bind_url.indexOf(currentURLFetched);

		if (index != -1)
		{
			if (captions != null && captions.size() > index)
			{
				caption.setText(captions.get(index));
				instaLink = instagramLinks.get(index);
			}
		}

		if (isToDisplay)
		{
			instagramCaptionLayout.setVisibility(View.VISIBLE);
			instagramCaptionLayout.setAnimation(aniMoveUpwards);
		}
		else
		{
			instagramCaptionLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onImageViewRefreshed()
	{
		if (getSlideFragment() != null && getSlideFragment().getView() != null)
		{
			getFragmentViewItems(getSlideFragment());

			// The first refresh always shows the panel, and later refreshes keep its current
			// state.
			if (isFirstSlide)
			{
				isToDisplay = isFirstSlide;
				isFirstSlide = false;
			}

			displayButtonLayout();
		}
	}
}
