/*
 * Base screen for the Desire2Learn activities. onCreate inflates a shared frame, reads the
 * course's orgId and title from the launching intent, and builds a request-signing context from
 * the user id and key stored in preferences. onResume rebuilds that context and resets the row
 * colours. Subclasses put their content into subContent or listLayout. Static helpers build
 * rounded gradient row backgrounds from static colour state that any caller can change through the
 * setters. Other helpers build API path prefixes.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleria.idkeyauth.D2LAuthenticationSecurity;
import com.alleria.idkeyauth.D2LOperationSecurity;
import com.alleria.idkeyauth.D2LSecurityFactory;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;

public class BaseDesire2Learn extends BaseFrameActivity
{
	public static final String D2LURLEP = "/d2l/api/eP/";
	public static final String D2LURLLE = "/d2l/api/le/";
	public static final String D2LURLLP = "/d2l/api/lp/";

	protected int orgId;
	protected String coursetitle;
	private RelativeLayout subContent;
	protected LinearLayout listLayout;
	protected D2LOperationSecurity userSecurity;
	private TextView courseTitle;
	protected RelativeLayout subheader;
	private String userId;
	private String userKey;

	/**
	 * Defaults that onResume restores, so a colour set through setGradientColors lasts only until
	 * the next resume of any BaseDesire2Learn screen.
	 */
	private static final int[] originalGradientColors = {
		0xffffffff,
		0xfff5f5f5,
		0xffcccccc
	};

	/**
	 * Static, so it is shared by every instance; the get*Row helpers read it as a three-stop
	 * top-to-bottom gradient.
	 */
	private static int[] gradientColors = {
		0xffffffff,
		0xfff5f5f5,
		0xffcccccc
	};

	/**
	 * Used as the 1-pixel stroke colour by the get*Row helpers; unlike the gradient colours,
	 * onResume does not reset it.
	 */
	private static int borderColor = 0xff808080;

	/**** Lifecycle ****/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//inflate layout
		setContentPane(R.layout.common_basedesire2learn_main);

		// The field is still null on first create, so this reads the stored id and key from
		// preferences; the result stays null when either value is missing.
		userSecurity = getUserSecurity(context);
		// Falls back to -1 when the launching intent carries no orgId.
		orgId = getIntent().getIntExtra("orgId", -1);
		coursetitle = getIntent().getStringExtra("courseTitle");

		//prepare UI elements
		courseTitle = (TextView) findViewById(R.id.common_basedesire2learn_courseslabel);
		subContent = (RelativeLayout) findViewById(R.id.common_basedesire2learn_sublayout);
		listLayout = (LinearLayout) findViewById(R.id.common_basedesire2learn_listlayout);
		subheader = (RelativeLayout) findViewById(R.id.common_basedesire2learn_subheader);

		//set up header
		forwardButton.setImageResource(R.drawable.d2l_logo);
		forwardButton.setVisibility(View.VISIBLE);

		if (null == coursetitle)
		{
			setCourseTitle("My Courses");
		}
		else
		{
			setCourseTitle(coursetitle);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// getUserSecurity returns any cached context as it is, so clearing the field first makes
		// it reread preferences; ids or keys that were changed or removed since onCreate then take
		// effect.
		userSecurity = null;
		userSecurity = getUserSecurity(context);
		setGradientColors(originalGradientColors);
	}

	/**** UI Methods ****/
	protected void setCourseTitle(String title)
	{
		courseTitle.setText(title);
	}

	/**
	 * Inflating with a null root drops the layout params of the XML root; the View overload
	 * replaces them with MATCH_PARENT.
	 */
	protected void setSubContent(int layoutid)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View replacementView = inflater.inflate(layoutid, null);
		setSubContent(replacementView);
	}

	protected void setSubContent(View replacementView)
	{
		// Clearing first keeps at most one child in the sub-content area.
		subContent.removeAllViews();
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		subContent.addView(replacementView, rlParams);
	}


	/**
	 * Returns to the landing screen for the same orgId; CLEAR_TOP removes activities stacked above
	 * an existing landing instance.
	 */
	@Override
	protected void onForwardButtonPressed(View v)
	{
		//restart landing page
		Intent intent = new Intent(this, Desire2LearnLanding.class);
		intent.putExtra("orgId", orgId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Takes (version, orgId) while the static getLeUrl takes (orgId, version); both produce the
	 * same path, e.g. "1.0" and 6606 give "/d2l/api/le/1.0/6606/".
	 */
	public String getLeUrl(String version, int orgId)
	{
		return "/d2l/api/le/" + version + "/" + orgId + "/";
	}

	/**
	 * Lazily builds the signing context and caches it in the field. userId and userKey are
	 * overwritten on every rebuild, even with null. The context is signed with the app id, app key
	 * and host from ApplicationController.
	 */
	public D2LOperationSecurity getUserSecurity(Activity activity)
	{
		if (null == userSecurity)
		{
			SharedPreferences prefs = activity.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			userId = prefs.getString("desire2learnUSERID", null);
			userKey = prefs.getString("desire2learnUSERKEY", null);
			prefs.getString("desire2learnUSERHOST", null);

			if (null != userId && null != userKey)
			{
				D2LAuthenticationSecurity d2lAuthSecurity = D2LSecurityFactory.createSecurityContext(ApplicationController.d2lAppId, ApplicationController.d2lAppKey);
				userSecurity = d2lAuthSecurity.createOperationContextFromUserValues(userId, userKey, ApplicationController.d2lHostUrl, true);
			}
		}

		return userSecurity;
	}

	/**
	 * Returns whatever the last preferences read in getUserSecurity stored, which may be null.
	 */
	public String getUserId_2()
	{
		return userId;
	}

	public String getUserKey()
	{
		return userKey;
	}

	/**
	 * Removes the stored credentials, then goes back to the Desire2Learn login screen and clears
	 * the activities above it.
	 */
	public void logout()
	{
		clearKeys();
		Intent oauthLoginIntent = new Intent(context, Desire2Learn.class);
		oauthLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(oauthLoginIntent);
		finish();
	}

	/**
	 * commit writes synchronously, so a later getUserSecurity finds the keys gone. The cached
	 * userSecurity field is left as it is until the next onResume clears it.
	 */
	public void clearKeys()
	{
		SharedPreferences iprefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = iprefs.edit();
		editor.remove("desire2learnUSERID");
		editor.remove("desire2learnUSERKEY");
		editor.remove("desire2learnUSERHOST");
		editor.commit();
	}

	/**
	 * Stores the array reference itself. Every drawable built by the get*Row helpers afterwards
	 * uses these colours.
	 */
	public static void setGradientColors(int[] colors)
	{
		gradientColors = colors;
	}

	public static void setBorderColor(int color)
	{
		borderColor = color;
	}

	public enum RowType
	{
		TOPROW, MIDDLEROW, BOTTOMROW, SINGLEROW, LEFTROW, RIGHTROW
	};

	/**
	 * The radii array holds an (x, y) pair for each corner in the order top-left, top-right,
	 * bottom-right, bottom-left. Each case rounds only the corners that face outward for its row
	 * position. Every call returns a new drawable.
	 */
	public static Drawable getGradientRoundRect(RowType rowType, int borderColor, int cornerRadiusinPixels, int[] gradientColors)
	{
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		float[] corners = new float[8];

		switch (rowType)
		{
		// With radius 6 this gives {6,6,6,6,0,0,0,0}, so only the two top corners are rounded.
		case TOPROW:
		{
			corners[0] = cornerRadiusinPixels;
			corners[1] = cornerRadiusinPixels;
			corners[2] = cornerRadiusinPixels;
			corners[3] = cornerRadiusinPixels;
			gradient.setCornerRadii(corners);
			break;
		}
		case SINGLEROW:
		{
			gradient.setCornerRadius(cornerRadiusinPixels);
			break;
		}
		// Indices 0-1 and 6-7 round the top-left and bottom-left corners.
		case LEFTROW:
		{
			corners[0] = cornerRadiusinPixels;
			corners[1] = cornerRadiusinPixels;

			corners[6] = cornerRadiusinPixels;
			corners[7] = cornerRadiusinPixels;
			gradient.setCornerRadii(corners);
			break;
		}
		// Indices 2-5 round the top-right and bottom-right corners.
		case RIGHTROW:
		{
			corners[2] = cornerRadiusinPixels;
			corners[3] = cornerRadiusinPixels;

			corners[4] = cornerRadiusinPixels;
			corners[5] = cornerRadiusinPixels;
			gradient.setCornerRadii(corners);
			break;
		}
		case BOTTOMROW:
		{
			corners[4] = cornerRadiusinPixels;
			corners[5] = cornerRadiusinPixels;
			corners[6] = cornerRadiusinPixels;
			corners[7] = cornerRadiusinPixels;
			gradient.setCornerRadii(corners);
			break;
		}
		// Middle rows keep square corners so they join the rows above and below without gaps.
		case MIDDLEROW:
		{
			gradient.setCornerRadius(0);
			break;
		}
		}

		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setStroke(1, borderColor);

		return gradient;
	}

	/**
	 * All the row helpers use a 6-pixel radius and the current static border and gradient colours.
	 */
	public static Drawable getTopRow()
	{
		return getGradientRoundRect(RowType.TOPROW, borderColor, 6, gradientColors);
	}

	public static Drawable getBottomRow()
	{
		return getGradientRoundRect(RowType.BOTTOMROW, borderColor, 6, gradientColors);
	}

	public static Drawable getMiddleRow()
	{
		return getGradientRoundRect(RowType.MIDDLEROW, borderColor, 6, gradientColors);
	}

	public static Drawable getSingleRow()
	{
		return getGradientRoundRect(RowType.SINGLEROW, borderColor, 6, gradientColors);
	}

	public static Drawable getLeftCornerRow()
	{
		return getGradientRoundRect(RowType.LEFTROW, borderColor, 6, gradientColors);
	}

	public static Drawable getRightCornerRow()
	{
		return getGradientRoundRect(RowType.RIGHTROW, borderColor, 6, gradientColors);
	}

	/**
	 * Static form with (orgId, version) order; getLpUrl builds the same shape under the lp prefix.
	 */
	public static final String getLeUrl(int orgId, String version)
	{
		return "/d2l/api/le/" + version + "/" + orgId + "/";
	}

	public static final String getLpUrl(int orgId, String version)
	{
		return "/d2l/api/lp/" + version + "/" + orgId + "/";
	}
}
