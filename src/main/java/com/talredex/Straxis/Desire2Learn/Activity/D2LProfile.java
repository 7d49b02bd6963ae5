/*
 * Shows a class member's profile. onCreate reads the member, inflates the shared message layout
 * with its reply parts hidden, and fills in the name, user name and e-mail. onResume then loads
 * the picture, so it is requested again each time the screen returns. The picture URL is signed
 * through userSecurity. The request is skipped when there is no member or no userSecurity.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Desire2Learn.Model.Classlist;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

/**
 * Shows one class member passed in the "profile" extra: the profile picture, the name and the
 * user name and e-mail the class list gives.
 */
public class D2LProfile extends BaseDesire2Learn {

	private ImageLoader imageLoader;
	private ImageView picture;
	private Classlist.Member member;
	/**
	 * The picture is requested at 120 dp square with its aspect kept; at density 2.0 that is 240
	 * by 240 pixels.
	 */
	private ImageLoader.ImageConfig pictureSize = new ImageLoader.ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return true;
		}

		@Override
		public int getWidth() {
			// The cast truncates, so density 1.33 gives 159 rather than 159.6.
			return (int) (120 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (120 * ApplicationController.density);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member = getIntent().getParcelableExtra("profile");
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultStubIcon(R.drawable.defaultface);
		View profileView = LayoutInflater.from(context).inflate(R.layout.d2l_posts_view_message, null);
		profileView.findViewById(R.id.d2l_post_replybtn).setVisibility(View.GONE);
		profileView.findViewById(R.id.d2l_post_replylayout).setVisibility(View.GONE);
		picture = (ImageView) profileView.findViewById(R.id.d2l_post_userpic);
		listLayout.addView(profileView);
		if (member == null) {
			// Without a member only a fixed title is set, and the layout is not made visible.
			setActivityTitle("Profile");
			return;
		}
		setActivityTitle(member.getDisplayName());
		((TextView) profileView.findViewById(R.id.d2l_post_title)).setText(member.getDisplayName());
		((TextView) profileView.findViewById(R.id.d2l_post_publishdate)).setText(member.getUsername() != null ? member.getUsername() : "");
		((TextView) profileView.findViewById(R.id.d2l_post_message)).setText(member.getEmail() != null ? member.getEmail() : "");
		listLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (member != null && userSecurity != null) {
			// The image path is built from the member's profile identifier, not its plain
			// identifier, and is signed for a GET request.
			String url = userSecurity.createAuthenticatedUri(D2LURLLP + "1.2/profile/" + member.getProfileIdentifier() + "/image", "GET").toString();
			picture.setTag(url);
			imageLoader.displayImage(url, context, picture, pictureSize);
		}
	}
}
