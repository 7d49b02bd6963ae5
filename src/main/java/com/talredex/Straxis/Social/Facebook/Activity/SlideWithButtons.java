/*
 * Shows a photo slideshow with an overlay of Like and Comment buttons for the photo on screen. The
 * current photo id comes from matching currentURLFetched against bind_url and reading photoIds at
 * that index. fetchPhotoDetails loads the photo's likes through AsyncRequestTask, and
 * onDataReceived passes them to showLikeState, which sets the button's label and tint. A tap on
 * Like posts a like or unlike with likecallback, whose result reaches uiHandler; on success the
 * details are fetched again so the button shows the new state. Without a login, loginToFacebook
 * runs first and sessionListener posts the like once the session opens.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.SessionStore;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.Data;
import com.talredex.Straxis.Social.Facebook.Model.Photo;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Social.Facebook.Utils.OnDataReceivedListener;
import com.talredex.Straxis.XMultimedia.Activity.Slide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideWithButtons extends Slide implements
		OnDataReceivedListener {

	private static final String TAG = "SlideWithButtons";

	/**
	 * Whether the button overlay should be visible; single taps flip it and displayButtonLayout
	 * applies it.
	 */
	private boolean isToDisplay = false;

	/**
	 * Parallel to bind_url: the photo at bind_url index i has the id at photoIds index i.
	 */
	private ArrayList<String> photoIds;

	private String currentPhotoId;

	private Button btnLike, btnComment;

	private TranslateAnimation aniMoveUpwards;

	/**
	 * isDisplayOn keeps the overlay state saved while ZOOM_OUT_STATE is set, and isDisplaySaved
	 * marks that a saved value is waiting to be restored.
	 */
	private boolean isDisplayOn, isDisplaySaved;

	private LinearLayout rlButtonContainer;

	private FaceBookHelper helper;

	/**
	 * Values 2 and 3 are uiHandler message codes, while 4 and 1 are request codes matched in
	 * onDataReceived.
	 */
	private static final int LIKE_SUBMITTED_SUCCESFULLY = 2;

	private static final int LIKE_FAILURE = 3;

	private AsyncRequestTask asyncRequestTask;

	private static final int LIKE_REQUEST = 4;

	private Drawable likeIcon;

	private Photo detailedPhoto;

	private static final int FACEBOOK_LIKE_POST = 1;

	/**
	 * Serves both like and unlike posts. An error, a missing graph object, a false "success" or an
	 * unreadable body all count as failure, and the result goes through uiHandler so the Toast or
	 * refetch runs on the handler's thread.
	 */
	private Request.Callback likecallback = new Request.Callback() {
		public void onCompleted(Response response) {
			FacebookRequestError error = response.getError();
			if (error != null || response.getGraphObject() == null) {
				uiHandler.sendEmptyMessage(LIKE_FAILURE);
			} else {
				JSONObject innerJSONObject = response.getGraphObject()
						.getInnerJSONObject();
				try {
					boolean success = innerJSONObject.getBoolean("success");
					if (success)
						uiHandler.sendEmptyMessage(LIKE_SUBMITTED_SUCCESFULLY);
					else
						uiHandler.sendEmptyMessage(LIKE_FAILURE);
				} catch (JSONException e) {
					Log.i(TAG, "JSON error " + e.getMessage());
					uiHandler.sendEmptyMessage(LIKE_FAILURE);
				}
			}
			// Hidden in every outcome; on success uiHandler shows it again while the details are
			// refetched.
			progressBar.setVisibility(View.INVISIBLE);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(getIntent().getStringExtra("title"));
		helper = FaceBookHelper.getInstance(this);
		// Must line up index for index with bind_url, since displayButtonLayout and
		// onImageViewRefreshed look ids up by the bind_url index.
		photoIds = getIntent().getStringArrayListExtra("photoids");

		// Only Y moves, from one full height of the view below its place (1.0 relative to self) up
		// to its resting place (0.0), over 350 ms.
		aniMoveUpwards = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		aniMoveUpwards.setDuration(350);
		aniMoveUpwards.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the like state each time the activity returns, for example after
		// FacebookPostDetails or the login screen closes.
		fetchPhotoDetails(currentPhotoId);
	}

	private View.OnClickListener likeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a login the like is not lost: sessionListener.onOpened posts it once the
			// session opens.
			if (!helper.isLogin()) {
				loginToFacebook();
			} else {
				postLike(currentPhotoId);
			}
		}
	};

	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LIKE_SUBMITTED_SUCCESFULLY:
				// showLikeState hides the spinner again (GONE) once the fresh details arrive.
				progressBar.setVisibility(View.VISIBLE);
				fetchPhotoDetails(currentPhotoId);
				break;
			case LIKE_FAILURE:
				Toast.makeText(SlideWithButtons.this,
						"We are unable to submit your like, Please try again!",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSingleTap() {
		// The button views are bound again on each tap because the fragment on screen changes as
		// pages move.
		if (getSlideFragment() != null) {

			getFragmentViewItems(getSlideFragment());
			// Trace: with the overlay shown and ZOOM_OUT_STATE set, the first tap saves true and
			// hides it, and later taps do nothing while isDisplaySaved holds. Once ZOOM_OUT_STATE
			// clears, the next tap restores true instead of toggling.
			if (ZOOM_OUT_STATE) {
				if (!isDisplaySaved) {
					isDisplayOn = isToDisplay;
					isToDisplay = false;
					isDisplaySaved = true;
				}
			} else {
				if (isDisplaySaved) {
					isDisplaySaved = false;
					isToDisplay = isDisplayOn;
				} else {
					isToDisplay = (isToDisplay) ? false : true;

				}
			}

			displayButtonLayout();

		}
	}

	protected void displayButtonLayout() {

		// When currentURLFetched is not in bind_url, the previous photo id is kept.
		int index = bind_url.indexOf(currentURLFetched);
		if (index != -1) {
			currentPhotoId = photoIds.get(index);
		}
		if (isToDisplay) {
			rlButtonContainer.setVisibility(View.VISIBLE);
			// The slide-up animation is attached again each time the overlay is shown.
			rlButtonContainer.setAnimation(aniMoveUpwards);
		} else {
			rlButtonContainer.setVisibility(View.INVISIBLE);
		}

	}

	private void getFragmentViewItems(SlidePageFragment slideFragment) {
		View inflatedView = slideFragment.getView();
		if (inflatedView != null) {
			btnLike = (Button) inflatedView.findViewById(R.id.btnLike);

			btnLike.setOnClickListener(likeClickListener);
			btnComment = (Button) inflatedView.findViewById(R.id.btnComment);
			btnComment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(SlideWithButtons.this,
							FacebookPostDetails.class);
					intent.putExtra("photoid", currentPhotoId);
					startActivityForResult(intent, 0);
				}
			});


			rlButtonContainer = (LinearLayout) inflatedView
					.findViewById(R.id.rlButtonContainer);

			// Every bottom bar except the wheel layout lifts the overlay with a 40 dp bottom
			// margin; the cast needs the container's parent to be a RelativeLayout.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rlButtonContainer
						.getLayoutParams();
				// Density is multiplied before the cast to int, so 1.5 gives 60 px.
				rlp.bottomMargin = (int) (ApplicationController.density * 40);
				rlButtonContainer.setLayoutParams(rlp);
			}

		}

	}

	/**
	 * After the image changes, resolves the new photo id and refetches its likes. This path can
	 * show the overlay but never hides it.
	 */
	@Override
	public void onImageViewRefreshed() {

		if (getSlideFragment() != null) {

			getFragmentViewItems(getSlideFragment());
			int index = bind_url.indexOf(currentURLFetched);
			if (index != -1) {
				currentPhotoId = photoIds.get(index);
				fetchPhotoDetails(currentPhotoId);
			}

			if (isToDisplay) {
				rlButtonContainer.setVisibility(View.VISIBLE);
				rlButtonContainer.setAnimation(aniMoveUpwards);
			}

		}

	}

	/**
	 * Both layout getters return the same layout resource.
	 */
	protected int getSlideLayout() {
		return R.layout.social_facebook_slidewithbuttons_main;
	}

	protected int getSlideFragmentLayout() {
		return R.layout.social_facebook_slidewithbuttons_main;
	}

	protected void postLike(String photoid) {
		// The action follows the button label. "like" in any case posts a like, and any other
		// label, such as "Unlike", removes it. showLikeState sets the label.
		if (btnLike.getText().toString().equalsIgnoreCase("like")) {
			FacebookRequests
					.postLike(helper.getSession(), likecallback, photoid);
		} else {
			FacebookRequests.postUnlike(helper.getSession(), likecallback,
					photoid);
		}

	}

	/**
	 * Asks only for the id and the likes with their summary. appAccessKey starts as whatever
	 * FacebookRequests holds, and sessionListener replaces it with the user's token; the reply
	 * arrives in onDataReceived under LIKE_REQUEST.
	 */
	public void fetchPhotoDetails(String photoId) {
		Bundle params = new Bundle();
		params.putString("access_token", FacebookRequests.appAccessKey);
		params.putString("fields", "id,likes.summary(true),likes.data(true)");
		asyncRequestTask = new AsyncRequestTask(context, LIKE_REQUEST,
				"https://graph.facebook.com/" + photoId, "GET", params, this);
		asyncRequestTask.execute();
	}

	protected void loginToFacebook() {
		// The listener is set before login so that onOpened can post the pending like.
		helper.setSessionListener(sessionListener);
		helper.login(this);
	}

	private FaceBookHelper.SessionListener sessionListener = new FaceBookHelper.SessionListener() {

		@Override
		public void onOpened(Session session) {
			// The old stored session is cleared before the new one is saved, and its token then
			// serves every later request from this class.
			SessionStore.clear(context);
			SessionStore.save(session, context);
			FacebookRequests.appAccessKey = session.getAccessToken();
			postLike(currentPhotoId);

		}

		@Override
		public void onError(Exception exception) {

		}

		@Override
		public void onClosed() {

		}
	};

	/********************* AsyncRequest Response Methods ********************/

	@Override
	public void onDataReceived(int requestCode, String response) {

		// Only LIKE_REQUEST replies are parsed; FACEBOOK_LIKE_POST replies are ignored.
		Gson gson = new Gson();
		switch (requestCode) {
		case LIKE_REQUEST:
			detailedPhoto = gson.fromJson(response, Photo.class);
			showLikeState();
			break;
		case FACEBOOK_LIKE_POST:
			break;

		}

	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode,
			String strError) {
		// On failure only the spinner is hidden; the button keeps its previous label and tint.
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void showLikeState() {

		// The left compound drawable is mutated so the tint changes only this button's icon and
		// not other views sharing the same drawable.
		likeIcon = btnLike.getCompoundDrawables()[0];
		likeIcon = likeIcon.mutate();
		likeIcon.clearColorFilter();

		btnLike.setCompoundDrawables(likeIcon, null, null, null);
		// Resets to an untinted "Like" first, so a photo the user no longer likes loses the
		// "Unlike" state.
		btnLike.setText("Like");

		if (detailedPhoto.getLikes() != null) {
			for (Data data : detailedPhoto.getLikes().getData()) {
				// A liker whose id matches the user's profile makes the icon straxis_blue (SRC_IN)
				// and the label "Unlike", which postLike reads to choose the unlike call.
				if (data.getId().equals(FacebookRequests.userProfile.getId())) {
					likeIcon.setColorFilter(
							context.getResources().getColor(
									R.color.straxis_blue),
							PorterDuff.Mode.SRC_IN);
					btnLike.setCompoundDrawables(likeIcon, null, null, null);
					btnLike.setText("Unlike");
				}
			}
		}
		progressBar.setVisibility(View.GONE);

	}

}
