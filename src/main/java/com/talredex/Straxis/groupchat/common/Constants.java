/*
 * Holds the app's shared constants and a set of static helpers for the group chat screens: option
 * labels with their string codes, intent and request codes, extra keys, analytics screen-name
 * formats, and utilities for network checks, image loading, bitmap sampling and encoding, feed URL
 * building and date display. The label lists and the pixel sizes are filled in by static blocks
 * when the class is first used, so the application context must exist by then. Most date helpers
 * parse the "yyyy-MM-dd HH:mm:ss" pattern and sort a date into today, yesterday, a nearby weekday
 * or a calendar date, passing the last two cases to private formatters. Three of the four
 * list-taking buildFeedUrl variants start from a base URL built by a simpler overload, and all
 * four append their query pairs through strictEncoder.
 */
package com.talredex.Straxis.groupchat.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

public class Constants {


	//Silence option labels
	public static final String SILENCE_OFF = "Off";
	public static final String SILENCE_END_OF_DAY = "End of Day";
	public static final String SILENCE_3_DAYS = "3 Days";
	public static final String SILENCE_1_WEEK = "1 Week";
	public static final String SILENCE_1_MONTH = "1 Month";
	public static final String SILENCE_3_MONTHS = "3 Months";
	public static final String SILENCE_ALWAYS = "Always";


	//Silence type codes matching the labels above
	public static final String SILENCE_TYPE_OFF = "0";
	/**
	 * Each code here equals the position of its label in silenceType, e.g. SILENCE_3_DAYS sits at
	 * index 2 and its code is "2", so an index chosen from that list converts directly to a code.
	 */
	public static final String SILENCE_TYPE_END_OF_DAY = "1";
	public static final String SILENCE_TYPE_3_DAYS = "2";
	public static final String SILENCE_TYPE_1_WEEK = "3";
	public static final String SILENCE_TYPE_1_MONTH = "4";
	public static final String SILENCE_TYPE_3_MONTHS = "5";
	public static final String SILENCE_TYPE_ALWAYS = "6";

	//Message response labels
	public static final String HEADER_NONE = "None";
	public static final String HEADER_DIRECT_REPLIES = "Allow Direct Replys";
	public static final String HEADER_COMMENTS = "Allow All to Comment";
	public static final String HEADER_ALLOW_ALL_TO_MESSAGE = "Allow All to Message";


	/**
	 * These codes are not the positions in messageResponses: HEADER_COMMENTS is at index 2 but its
	 * code is "3", and HEADER_ALLOW_ALL_TO_MESSAGE at index 3 has code "4", so translate by label
	 * rather than by list index.
	 */
	public static final String NONE = "0";
	public static final String DIRECT_REPLIES = "1";
	public static final String COMMENTS = "3";
	public static final String ALLOW_ALL_TO_MESSAGE = "4";


	/**
	 * Has the same value, 200, as GROUP_CODE_CHANGE; a result handler that can receive both must
	 * tell them apart by something other than the request code.
	 */
	public static final int MULTI_IMAGE_PICK = 200;

	/**
	 * These strings are the same four entries that the static block below adds to userRoles, in
	 * the same order.
	 */
	public static final String ROLE_STAFF = "Faculty/Staff";
	public static final String ROLE_STUDENT= "Student";
	public static final String ROLE_PARENT= "Parent";
	public static final String ROLE_GUEST = "Guest";
	/**
	 * Mutable pixel sizes, 0 until the static block just below assigns them during class
	 * initialisation.
	 */
	public static int minProfile = 0;
	public static int bigProfile = 0;
	public static int verySmallProfile = 0;
	public static int imageHeight = 0;
	/**
	 * Shared mutable state that starts null; nothing in this class assigns it.
	 */
	public static String GroupUID = null;
	static{
		// Runs once when the class is first loaded and converts 30, 60, 24 and 190 dip through
		// Utils.dipConverter with the application context, so ApplicationController must already
		// hold a context before any code touches Constants.
		minProfile = Utils.dipConverter(ApplicationController.getContext(), 30);
		bigProfile = Utils.dipConverter(ApplicationController.getContext(), 60);
		verySmallProfile = Utils.dipConverter(ApplicationController.getContext(), 24);
		imageHeight = Utils.dipConverter(ApplicationController.getContext(), 190);
	}

	//Intent codes
	public static final int USER_REGISTRATION = 100;

	/**
	 * The values skip 2, so TYPE_MESSAGE_GALLERY is 3, not 2.
	 */
	public static final int TYPE_PHOTO_GALLERY = 0;
	public static final int TYPE_PHOTO_CAMERA = 1;
	public static final int TYPE_MESSAGE_GALLERY = 3;
	public static final int TYPE_MESSAGE_CAMERA = 4;
	public static final int TYPE_OTHER = 5;
	public static final int GROUP_CODE_CHANGE = 200;
	public static String KEY_UPLOAD = "key_upload";
	public static String KEY_MULTI_SELECT = "key_multiselect";
	/**
	 * Mutable global flag shared between screens; nothing in this class reads or resets it.
	 */
	public static boolean isMessageUpdate = false;

	//Keys
	public static final String KEY_UID = "key_uid";
	public static final String KEY_EMAIL = "key_email";
	public static final String KEY_FIRST_NAME = "key_first_name";
	public static final String KEY_LAST_NAME = "key_last_name"; 
	public static final String KEY_MESSAGE = "key_message"; 
	public static final String KEY_FIRST_VISIT = "key_first_visit"; 
	public static final String KEY_GROUP = "key_group"; 
	public static final String KEY_NEW_MSG_FROM_HOME = "key_new_msg_from"; 
	public static final String KEY_GROUP_MEMBER = "key_group_members"; 
	public static final String KEY_PHOTO_LIST = "key_photo_list"; 
	public static final String KEY_USER_ACTIVE = "key_active"; 
	public static final String KEY_MEMBER_INFO = "key_member_info"; 
	public static final String KEY_GROUP_CONFIG = "key_group_config";
	public static final String KEY_FRAGMENT_ID = "key_fragment";
	public static final String KEY_APP_LINK = "key_app_link";
	/**
	 * Unlike the other keys its value has no "key_" prefix; the sender and receiver must both use
	 * this exact string.
	 */
	public static final String KEY_GID = "group_uid";
	public static final String KEY_OPTIONS_SELECTED = "key_options_selected";
	public static final String KEY_PHOTO_URL = "key_photo_url";
	public static final String KEY_NEW_DIRECT_MSG_TO_MEMBER = "key_direct_msg_to";
	public static final String KEY_QUESTION_RESULTS = "key_question_results";
	
	//Request Codes For Activity Result
	public static final int GALLERY = 1;
	public static final int CAMERA = 2;
	public static final int QUESTION = 3;
	public static final int QUESTION_TYPE = 4;
	public static final int SCHEDULE = 5;
	public static final int REMINDER = 6;
	public static final int ADDRESS = 7;
	public static final int PHOTO = 8;
	public static final int LOCATION = 9;
	public static final int POLLS = 10;
	public static final int EVENTS = 11;
	public static final int ROLES = 12;
	public static final int SELECT_GROUP = 13;
	public static final int SELECT_MEMBER = 14;
	public static final int SELCET_GROUP_ICON = 15;
	public static final int DATE_TIME = 16;
	public static final int MESSAGE_RESPONSES = 17;
	public static final int SILENCE = 18;
	public static final int ACTIVATION = 19;
	public static final int ADMIN_HOURS = 101;

	public static final String KEY_USER_ROLE = "key_user_role";


	//Message Types
	public static final int MSG_NEW_HOME = 1;
	public static final int MSG_NEW_GROUP = 2;
	public static final int MSG_NEW_MEMBER = 3;
	public static final String KEY_NEW_MSG_TYPE = "key_type";

	//Notification Types
	public static final int NOTIFICATION_DEFAULT = 0;
	public static final int NOTIFICATION_GROUP_JOIN = 1;
	public static final int NOTIFICATION_MESSAGE = 2;
	public static final int NOTIFICATION_NEW_EVENT = 4;
	public static final int NOTIFICATION_UPDATE_EVENT = 5;
	public static final int NOTIFICATION_MEMBER_ROLE_UPDATE = 6;
	/**
	 * Zone ID that getCurrentTimezoneDate treats server times as being in; it starts empty and is
	 * read on every call, so it has to be set before that method is used.
	 */
	public static String TZ="";

	public static boolean IS_GROUP_LIST_LOAD = false;


	/**
	 * The final modifier fixes only the reference; the list itself can still be changed by any
	 * caller.
	 */
	public static final ArrayList<String> userRoles = new ArrayList<String>();
	static {
		userRoles.add("Faculty/Staff");
		userRoles.add("Student");
		userRoles.add("Parent");
		userRoles.add("Guest");
	}


	/**
	 * Packed color ints passed to Paint.setColor by getAvatarBitmap; a user id modulo the array
	 * length of 12 picks one, and index 0 is used when there is no first name.
	 */
	public static final int[] IconColors = new int[] {
		-5842050,
		-883066,
		-1934912,
		-6256431,
		-4160305,
		-10892048,
		-10365226,
		-679565,
		-10302560,
		-10243621,
		-9138200,
		-748097
	};

	/**
	 * Six labels where index 0 is "None"; the list order is the only mapping from a label to its
	 * position.
	 */
	public static final ArrayList<String> eventReoccuring = new ArrayList<String>();
	static {
		eventReoccuring.add("None");
		eventReoccuring.add("Every Day");
		eventReoccuring.add("Every Week");
		eventReoccuring.add("Every 2 Week");
		eventReoccuring.add("Every Month");
		eventReoccuring.add("Every Year");
	}

	/**
	 * Thirteen labels whose positions 0 to 12 are noted beside each entry; index 0 means no
	 * reminder.
	 */
	public static final ArrayList<String> eventReminder = new ArrayList<String>();
	static {
		eventReminder.add("None");
		eventReminder.add("At time of event");//1
		eventReminder.add("5 minutes before");//2
		eventReminder.add("10 minutes before");//3
		eventReminder.add("15 minutes before");//4
		eventReminder.add("30 minutes before");//5
		eventReminder.add("1 hour before");//6
		eventReminder.add("2 hour before");//7
		eventReminder.add("1 day before");//8
		eventReminder.add("2 day before");//9
		eventReminder.add("3 day before");//10
		eventReminder.add("5 day before");//11
		eventReminder.add("10 day before"); //12
	}

	/**
	 * Seventeen display names, mostly in standard and daylight pairs, with the last one on its
	 * own.
	 */
	public static final ArrayList<String> eventTimezones = new ArrayList<String>();
	static {
		eventTimezones.add("Hawaii-Aleutian Standard Time");
		eventTimezones.add("Hawaii-Aleutian Daylight Savings Time");
		eventTimezones.add("Alaska Standard Time");
		eventTimezones.add("Alaska Daylight Savings Time");
		eventTimezones.add("Pacific Standard Time");
		eventTimezones.add("Pacific Daylight Savings Time");
		eventTimezones.add("Mountain Standard Time");
		eventTimezones.add("Mountain Daylight Savings Time");
		eventTimezones.add("Central Standard Time");
		eventTimezones.add("Central Daylight Savings Time");
		eventTimezones.add("Eastern Standard Time");
		eventTimezones.add("Eastern Daylight Savings Time");
		eventTimezones.add("Atlantic Standard Time");
		eventTimezones.add("Atlantic Daylight Savings Time");
		eventTimezones.add("Samoa Standard Time");
		eventTimezones.add("Samoa Daylight Savings Time");
		eventTimezones.add("Chamorro Standard Time");
	}


	/**
	 * Built from the HEADER_ labels at indices 0 to 3; see the code constants above for why the
	 * index is not the code.
	 */
	public static final ArrayList<String> messageResponses = new ArrayList<String>();
	static {
		messageResponses.add(HEADER_NONE);
		messageResponses.add(HEADER_DIRECT_REPLIES);
		messageResponses.add(HEADER_COMMENTS);
		messageResponses.add(HEADER_ALLOW_ALL_TO_MESSAGE);
	}

	/**
	 * The index of each label here is the numeric value of its SILENCE_TYPE_ code.
	 */
	public static final ArrayList<String> silenceType = new ArrayList<String>();
	static {
		silenceType.add(SILENCE_OFF);
		silenceType.add(SILENCE_END_OF_DAY);
		silenceType.add(SILENCE_3_DAYS);
		silenceType.add(SILENCE_1_WEEK);
		silenceType.add(SILENCE_1_MONTH);
		silenceType.add(SILENCE_3_MONTHS);
		silenceType.add(SILENCE_ALWAYS);
	}

	/**
	 * Not final; the "%s" placeholders are meant for String.format, the "%s_%s" screens taking two
	 * arguments and the TRACK formats one.
	 */
	public static String GA_GROUPS_LIST_SCREEN = "Groups List";
	public static String GA_USER_PROFILE_SCREEN = "User Profile";
	public static String GA_GROUP_SETTINGS_SCREEN = "%s_%s - Group Settings";
	public static String GA_GROUP_HOME_SCREEN = "Individual Group - Home";
	public static String GA_GROUP_HOME_SCREEN_MESSAGES = "%s_%s - Group - Messages";
	public static String GA_GROUP_HOME_SCREEN_EVENTS = "%s_%s - Group - Events";
	public static String GA_GROUP_HOME_SCREEN_PHOTOS = "%s_%s - Group - Photos";
	public static String GA_GROUP_HOME_SCREEN_MEMBERS = "%s_%s - Group - Members";
	public static String GA_GROUP_HOME_SCREEN_DIRECT_COMPOSE = "%s_%s - Group - Direct Message";
	public static String GA_GROUP_SETTINGS_TRACK = "Individual Group - %s_Group Settings";
	public static String GA_GROUP_MESSAGES_TRACK = "Individual Group - %s_Messages";
	public static String GA_GROUP_EVENTS_TRACK = "Individual Group - %s_Events";
	public static String GA_GROUP_PHOTOS_TRACK = "Individual Group - %s_Photos";
	public static String GA_GROUP_MEMBERS_TRACK = "Individual Group - %s_Members";
	public static String GA_GROUP_DIRECT_COMPOSE_TRACK = "Individual Group - %s_Direct Message";
	public static String GA_GROUP_SHARE_TRACK = "Individual Group - %s_Share";

	public static String GA_GROUP_SETTINGS_TRACK_ACTION = "Group Settings";
	public static String GA_GROUP_MESSAGES_TRACK_ACTION = "Message_List";
	public static String GA_GROUP_EVENTS_TRACK_ACTION = "Event_List";
	public static String GA_GROUP_PHOTOS_TRACK_ACTION = "Photo_List";
	public static String GA_GROUP_MEMBERS_TRACK_ACTION = "Member_List";
	public static String GA_GROUP_DIRECT_COMPOSE_TRACK_ACTION = "Direct Message";
	public static String GA_GROUP_SHARE_TRACK_ACTION = "Share_Group";

	/**
	 * Answers only whether the active network is connected or connecting, not whether a server is
	 * reachable; getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		//should check null because without an active network it will be null
		return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
	}

	/**
	 * Loads through Glide with disk cache off and memory cache skipped, so each call fetches the
	 * image again; the request is sized to maxImageWidth by maxImageHeight, or to a square of
	 * maxImageWidth when the height is 0 or less, e.g. 600 and 0 give 600 by 600.
	 */
	public static void loadImageUnknownHeight(final ImageView imageView, String url, int maxImageWidth, int maxImageHeight){
		try{
			DrawableTypeRequest<String> requestCreator = Glide.with(imageView.getContext()).load(url);
			requestCreator.listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					// The scale type changes only once the image has arrived, so the placeholder
					// keeps the view's earlier scale type; returning false lets Glide still set
					// the drawable itself.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					return false;
				}

				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}
			})
			.placeholder(R.drawable.default_image_landscape)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.skipMemoryCache(true);

			requestCreator.override(maxImageWidth, maxImageHeight>0 ? maxImageHeight : maxImageWidth);
			requestCreator.into(imageView);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Caches the resized result on disk; when either maximum is 0 no override is applied and Glide
	 * sizes the image to the view, e.g. 300 and 0 give no override.
	 */
	public static void displayImage(ImageView imageView, String url, int maxImageWidth, int maxImageHeight, boolean isCenter){
		try{
			DrawableTypeRequest<String> requestCreator = Glide.with(imageView.getContext()).load(url);
			requestCreator.placeholder(R.drawable.default_image_landscape)
			.error(R.drawable.default_image_landscape)
			.diskCacheStrategy(DiskCacheStrategy.RESULT);

			// Both maxima must be non-zero for the override, since a single zero would request an
			// empty image.
			if(maxImageHeight != 0 && maxImageWidth != 0)
				requestCreator.override(maxImageWidth,maxImageHeight);

			requestCreator.into(imageView);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * A null or empty URL, or a failed Picasso load, falls back to an initials avatar of bitSize
	 * square; otherwise the image is resized to bitSize square and passed through CircleTransform
	 * before it reaches the view.
	 */
	public static void loadCircleProfileImage(final ImageView imageView, String url,final String firstName, final String lastName, final String userId, final int bitSize){
		if(url != null && !url.isEmpty()){
			try{
				Picasso.with(imageView.getContext())
				.load(url)
				.placeholder(R.drawable.imageprogress)
				.resize(bitSize, bitSize)
				.transform(new CircleTransform())
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {}
					@Override
					public void onError() {
						// getAvatarBitmap parses userId as an int whenever firstName is non-empty,
						// so callers must supply a numeric id in that case.
						imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, bitSize));
					}
				});
			}catch(Exception e){e.printStackTrace();}
		}else{
			imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, bitSize));
		}
	}

	/**
	 * Re-encodes as JPEG at quality 80 and decodes the bytes back into a new bitmap, so the result
	 * loses any alpha channel; the input bitmap is not recycled here.
	 */
	public static Bitmap compressBitmap(Bitmap selectedBitmap){
		ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
		byte[] byteArray = null;
		try{
			selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bitmapStream);
			byteArray = bitmapStream.toByteArray();		
		}catch(Exception e){e.printStackTrace();
		}catch(OutOfMemoryError e){Log.e("compressBitmap","Out of memory error catched");
		bitmapStream = new ByteArrayOutputStream();
		selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bitmapStream);
		byteArray = bitmapStream.toByteArray();
		}
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}

	/**
	 * Picks a power-of-two decode factor from the bounds that a bounds-only decode put into
	 * options. Example: 1600 by 1200 with 200 by 200 requested gives halves of 800 and 600; the
	 * loop goes 1 to 2 to 4 and stops when 600/4 = 150 falls below 200, so it returns 4 and the
	 * decode is 400 by 300.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		//Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image smaller than the request in both directions skips the loop and keeps factor 1.
		if (height >= reqHeight|| width >= reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// half height and half width at least the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Opens the URI three times, once each for the bounds, the EXIF orientation and the pixel
	 * decode, because each read consumes its stream; the result is sampled toward 200 by 200 and
	 * rotated upright.
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri selectedImageUri) {
		int reqWidth = 200;
		int reqHeight = 200;
		//Decode image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
		// allocating any pixels.
		options.inJustDecodeBounds = true;
		try {
			InputStream boundsStream = context.getContentResolver().openInputStream(selectedImageUri);
			BitmapFactory.decodeStream(boundsStream, null, options);
			if (boundsStream != null) boundsStream.close();
		} catch (IOException e1) {e1.printStackTrace();}
		Bitmap b = null;
		Matrix matrix = new Matrix();
		try {
			// The orientation is read from the content behind the URI, so a gallery's content URI
			// works as well as a file URI. On an IOException the matrix stays identity and the
			// image is not rotated.
			InputStream exifStream = context.getContentResolver().openInputStream(selectedImageUri);
			ExifInterface exif = new ExifInterface(exifStream);
			exifStream.close();
			// Only the three pure rotations are handled; mirrored and other orientation values
			// leave the matrix as identity.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			default:
				break;
			}	
		} catch (IOException e) {e.printStackTrace();}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Declared outside the try so the finally block can close it whether or not the decode
		// succeeds.
		InputStream imageStream = null;
		try {
			imageStream = context.getContentResolver().openInputStream(selectedImageUri);
			Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, options);
			// After the full decode BitmapFactory rewrites outWidth and outHeight to the sampled
			// size, so this copies the whole decoded bitmap and applies the rotation; a 90 or 270
			// degree turn swaps the output's width and height.
			b = Bitmap.createBitmap(bmp, 0, 0, options.outWidth, options.outHeight,
					matrix, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(imageStream);
		}
		return b;
	}

	/**
	 * Encodes the bitmap as Base64 text, returning "" if a non-memory exception is caught; PNG is
	 * lossless, so the quality 80 given here has no effect.
	 */
	public static String getBase64Image(Bitmap bitmap){
		ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
		String temp = "";
		try{
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, bitmapStream);
			byte[] bb = bitmapStream.toByteArray();
			System.gc();
			// Base64.DEFAULT inserts line breaks into the output.
			temp = Base64.encodeToString(bb, Base64.DEFAULT);
		}catch(Exception e){e.printStackTrace();
		}catch(OutOfMemoryError e){
			// The memory fallback switches to JPEG at quality 50, so on this path the text holds a
			// JPEG rather than a PNG.
			bitmapStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50,bitmapStream);
			byte[] bb = bitmapStream.toByteArray();
			temp = Base64.encodeToString(bb, Base64.DEFAULT);
			Log.e("getBase64Image","Out of memory error catched");
		}
		// The input bitmap is recycled whenever the method returns, so callers must not draw or
		// reuse it afterward.
		bitmap.recycle();
		return temp;
	}

	/** Parses a server reply; a body that is not JSON, such as an error page, gives null. */
	public static <T> T fromJson(String json, Class<T> type) {
		try {
			// JsonSyntaxException, thrown for a field of the wrong type, is a subclass of
			// JsonParseException and so also yields null.
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Joins the name parts with one space and leaves out a missing part, e.g. "Ann" for "Ann" and null. */
	public static String getFullName(String firstName, String lastName) {
		// With both parts null the joined text is a single space, which trim turns into an empty
		// string.
		return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
	}

	/**
	 * Builds initials from the first letter of each name and picks a color by user id. Example:
	 * "Ann", "Lee" and id "27" give "AL" and 27 % 12 = 3, so IconColors[3]; a missing first name
	 * gives no text and IconColors[0], even when a last name exists.
	 */
	public static Bitmap getAvatarBitmap(String firstName,String lastName,String userId,int bitSize){
		String name ="";
		int color = IconColors[0];
		if(firstName != null && !firstName.isEmpty()){
			name = firstName.substring(0, 1);
			if(lastName != null && !lastName.isEmpty()){
				name+=lastName.substring(0, 1);
			}
			int colorId = Integer.parseInt(userId) % IconColors.length;
			color = IconColors[colorId];
		}
		return getAvatarBitmap(bitSize, color, name);
	}
	

	/**
	 * Draws a filled circle of radius size/2 and centers white text on it, scaling the text so its
	 * width stays near the bitmap width. Example: size 60 with text measuring 14 pixels wide at
	 * size 12 gives 12 * 60 / 24 = 30 as the final text size.
	 */
	public static Bitmap getAvatarBitmap(int size, int background, String text) {

	    int radius = size / 2;
	    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);

	    Paint paint = new Paint();
	    paint.setColor(background);
	    paint.setAntiAlias(false);
	    // setFlags replaces all flags with ANTI_ALIAS_FLAG, so the circle is drawn antialiased
	    // despite the call just before it.
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    canvas.drawCircle(radius, radius, radius, paint);

	    paint = new Paint();
	    paint.setColor(Color.WHITE);
	    paint.setTextSize(12);

	    Rect textBounds = new Rect();
	    paint.getTextBounds(text, 0, text.length(), textBounds);
	    // The extra 10 in the divisor keeps some margin and avoids dividing by zero for empty
	    // text.
	    float desiredTextSize = 12f * size / (textBounds.width() + (10));
	    
	    paint.setTextSize(desiredTextSize);
	    paint.setAntiAlias(false);
	    paint.getTextBounds(text, 0, text.length(), textBounds);
	    // X centers the text on the circle; the baseline sits half the text height below the
	    // center so the glyphs appear vertically centered.
	    canvas.drawText(
	            text,
	            radius - (textBounds.width() / 2),
	            (textBounds.height() / 2) + radius,
	            paint
	    );
	    return bitmap;
	}

	/**
	 * Parses a server time in zone TZ and reformats it in the device's default zone, e.g. 12:00:00
	 * in a zone at UTC-5 becomes 17:00:00 on a device set to UTC; any parse failure, including a
	 * null input, returns "".
	 */
	public static String getCurrentTimezoneDate(String myDate){
		String formatedDate = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone(TZ));
			Date value = sdf.parse(myDate);

			TimeZone tz = TimeZone.getDefault();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf1.setTimeZone(tz);

			formatedDate = sdf1.format(value); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return formatedDate;
	}

	/**
	 * Returns "" for null and the input unchanged if it does not parse; a same-day time becomes
	 * "Today, h:mm a", the previous day "Yesterday, h:mm a", and anything else is passed to
	 * getCurrentDate.
	 */
	public static String formatToYesterdayOrToday(String date){
		if(date == null)
			return "";
		Date dateTime = null;
		try {
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);		
		} catch (ParseException e) {e.printStackTrace();}
		if(dateTime==null)
			return date;
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(dateTime);
		Calendar today = Calendar.getInstance();
		long diff=0;

		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day through Calendar rolls over month and year boundaries, so the
		// yesterday check also works on the first day of a year.
		yesterday.add(Calendar.DATE,-1);//-1 day

		DateFormat timeFormatter = new SimpleDateFormat("h:mm a");
		// Computed from day-of-year numbers alone, e.g. an event on day 100 seen on day 103 gives
		// 3, which getCurrentDate turns into a weekday form.
		diff = Math.abs(eventDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));
		

		if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
		{
			date = "Today, " + timeFormatter.format(dateTime);
		}else if((eventDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))){
			date = "Yesterday, " +timeFormatter.format(dateTime);
		}else{
			date = getCurrentDate(date, (int)diff);
		}
		return date;
	}
	
		/**
		 * Same classification as formatToYesterdayOrToday but the today and yesterday cases carry
		 * no time; older dates still go to getCurrentDate with its time-bearing formats.
		 */
		public static String formatToYesterdayOrTodayForDM(String date){
			if(date == null)
				return "";
			Date dateTime = null;
			try {
				dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);		
			} catch (ParseException e) {e.printStackTrace();}
			if(dateTime==null)
				return date;
			Calendar eventDate = Calendar.getInstance();
			eventDate.setTime(dateTime);
			Calendar today = Calendar.getInstance();
			long diff=0;
	
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE,-1);//-1 day
	
			diff = Math.abs(eventDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));
	
			if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
					(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
					(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
			{
				date = "Today";
			}else if((eventDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) &&  
					(eventDate.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)) &&  
					(eventDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))){
				date = "Yesterday";
			}else{
				date = getCurrentDate(date, (int)diff);
			}
			return date;
		}




	/**
	 * Falls back to "Unknown" on any exception, including a null or unparseable input. A distance
	 * of 2 to 4 days gives the weekday with "at" and the time; 1, 0 and 5 or more give the short
	 * month, day and zero-padded hour.
	 */
	private static String getCurrentDate(String eventDate,long dateDiff){
		String dateTime = "Unknown";
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(dateFormat.parse(eventDate));
			Date date = toCal.getTime();
			DateFormat dateFormat1 = new SimpleDateFormat("EEEE, 'at' h:mm a");
			//Within a few days use the weekday, otherwise the date
			if(dateDiff>1 && dateDiff < 5){
				dateTime =  dateFormat1.format(date);
			}else{
				DateFormat dateFormat2 = new SimpleDateFormat("d");
				dateFormat2.format(date);
				DateFormat dateFormat3 = new SimpleDateFormat("MMM d, hh:mm a");
				dateTime = dateFormat3.format(date).toString();
			}

		} catch (Exception e) {}

		return dateTime;
	}

	/**
	 * Concatenates the base feed URL, the feed version, "/" plus the feed's resource string, and
	 * the query a=1, i=instance and v=core version; the resource values are inserted without
	 * encoding.
	 */
	public static String buildFeedUrl(Context context, int feedId){
		String result;

		result = context.getResources().getString(R.string.baseGroupsFeedUrl);

		result += context.getResources().getString(R.string.groupsfeedVersion);

		result += "/" + context.getString(feedId);

		result += "?a=1&i=" + context.getResources().getString(R.string.instanceName);

		result += "&v=" + context.getResources().getString(R.string.coreVersion);

		// Only the config feed carries the extra l= level parameter.
		if (feedId == R.string.configFeed) {
			result += "&l=" + context.getResources().getString(R.string.configLevel);
		}

		Log.d("Straxis_Utils", "buildFeedURL:" + result);

		return result;
	}
	
	/**
	 * Same layout as the overload above, except that true selects the HTTPS base resource.
	 */
	public static String buildFeedUrl(Context context, int feedId, boolean isForceHTTPS){
		String result;

		if(!isForceHTTPS){
			result = context.getResources().getString(R.string.baseGroupsFeedUrl);
			result += context.getResources().getString(R.string.groupsfeedVersion);
		}else{
			result = context.getResources().getString(R.string.baseGroupsHTTPSFeedUrl);
			result += context.getResources().getString(R.string.groupsfeedVersion);
		}

		result += "/" + context.getString(feedId);

		result += "?a=1&i=" + context.getResources().getString(R.string.instanceName);

		result += "&v=" + context.getResources().getString(R.string.coreVersion);

		if (feedId == R.string.configFeed) {
			result += "&l=" + context.getResources().getString(R.string.configLevel);
		}

		Log.d("Straxis_Utils", "buildFeedURL:" + result);

		return result;
	}

	/**
	 * Starts from the base URL, which already contains "?a=1", so every added pair opens with "&";
	 * pairs with a null or empty value are dropped, e.g. ("q","x") and ("p","") add only "&q=x".
	 */
	public static String buildFeedUrl(Context context, int feedId, List<NameValuePair> data) {
		StringBuilder result = new StringBuilder(buildFeedUrl(context, feedId));

		for (NameValuePair aData : data) {
			try {
				if(aData.getValue() != null && !aData.getValue().isEmpty()){
					result.append("&");
					result.append(strictEncoder(aData.getName(), "UTF-8"));
					result.append("=");
					result.append(strictEncoder(aData.getValue(), "UTF-8"));

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Appends access=1 whenever ApplicationController reports accessibility enabled.
		if(ApplicationController.isAccessibilityEnabled()){
			try {
				result.append("&");
				result.append(strictEncoder("access", "UTF-8"));
				result.append("=");
				result.append(strictEncoder("1", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		Log.d("Straxis_Utils", "buildFeedURL:" + result);

		return result.toString();
	}

	/**
	 * Unlike the overload above, it appends every pair including empty values and never adds the
	 * access flag; the base comes from the HTTPS-aware overload.
	 */
	public static String buildFeedUrl(Context context, int feedId, List<NameValuePair> data, boolean isForcehttps) {
		StringBuilder result = new StringBuilder(buildFeedUrl(context, feedId, isForcehttps));

		for (NameValuePair aData : data) {
			try {
				result.append("&");
				result.append(strictEncoder(aData.getName(), "UTF-8"));
				result.append("=");
				result.append(strictEncoder(aData.getValue(), "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		Log.d("Straxis_Utils", "buildFeedURL:" + result);

		return result.toString();
	}

	/**
	 * Appends pairs directly after command with no leading separator, so command must already end
	 * where the first pair can begin, such as with "?"; "&" goes only between pairs, e.g. a=1 and
	 * b=2 give command + "a=1&b=2".
	 */
	public static String buildFeedUrl(String command, List<NameValuePair> data) {
		StringBuilder result = new StringBuilder(command);
		int index = 0;
		int datalen = data.size();
		for (NameValuePair aData : data) {
			try {
				result.append(strictEncoder(aData.getName(), "UTF-8"));
				result.append("=");
				result.append(strictEncoder(aData.getValue(), "UTF-8"));

				if (++index < datalen) {
					result.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		Log.d("Straxis_Utils", "buildFeedURL:" + result);

		return result.toString();
	}

	/**
	 * URLEncoder does form encoding, which turns spaces into "+" and encodes a literal plus as
	 * "%2B", so replacing "+" afterward changes only spaces. Example: "a b*c" becomes "a+b*c" and
	 * then "a%20b%2Ac". UTF-8 is a charset every Java platform must support, so the checked
	 * exception does not occur for it.
	 */
	public static String strictEncoder(String s, String enc) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, enc).replace("*","%2A").replace("~","%7E").replace("+","%20");
	}

	/**
	 * Returns layout params whose weight is the share polls/pollsTotal, e.g. 3 of 12 gives 0.25; a
	 * zero or negative value in either argument gives weight 0.
	 */
	public static ViewGroup.LayoutParams getParamWeight(float pollsTotal,float polls){
		LinearLayout.LayoutParams param = null;
		float weight = 0;
		if(pollsTotal>0 && polls > 0){
			weight = polls / pollsTotal;
		}
		param = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,weight);
		return param;
	}

	/**
	 * Takes a timestamp in seconds and formats it then parses it back in the default zone, which
	 * drops the milliseconds; same-day times within 0 to 2 whole minutes show "Just now", later
	 * same-day times "Today, h:mm a", the previous day "Yesterday, h:mm a", and others go to
	 * getCurrentDate.
	 */
	public static String formatDisplayDateTime(long timestamp){
		Calendar cal = Calendar.getInstance(); // creates calendar
		cal.setTimeInMillis(timestamp*1000); 
		Date dt =  cal.getTime();
		
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
		Date msgDate = null;
		try {
			msgDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(msgDate);
		Calendar today = Calendar.getInstance();
		long diff=0;
		String formatedDate="";

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE,-1);//-1 day

		DateFormat timeFormatter = new SimpleDateFormat("h:mm a");
		diff = Math.abs(eventDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));
		if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
		{
			// Integer division truncates, so 150 seconds ago gives 2 and "Just now", 180 seconds
			// gives 3 and the "Today" form; a future time gives a negative value and also the
			// "Today" form.
			long minDiff = (today.getTimeInMillis() - eventDate.getTimeInMillis()) / 60000L;
			if(minDiff >= 0 && minDiff<=2){
				formatedDate = "Just now";
			}else{
				formatedDate = "Today, " + timeFormatter.format(msgDate);
			}
		}else if((eventDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))){
			formatedDate = "Yesterday, " +timeFormatter.format(msgDate);
		}else{
			formatedDate = getCurrentDate(date, (int)diff);
		}
		return formatedDate;
	}

	/**
	 * Returns the absolute difference of the two day-of-year numbers, ignoring the year, or 0 when
	 * either date is null.
	 */
	public static int daysDifferenceInDates(Date fromDateTime,Date toDateTime){
		int diff = 0;
		if(fromDateTime!=null && toDateTime!=null){
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(fromDateTime);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(toDateTime);
			diff = Math.abs(toCal.get(Calendar.DAY_OF_YEAR) - fromCal.get(Calendar.DAY_OF_YEAR));
		}
		return diff;
	}
	
	/**
	 * Returns true exactly when the join date parses and falls on today's calendar date in the
	 * device zone; null or unparseable input gives false.
	 */
	public static boolean isJoinedToday(String joinDate){
		if(joinDate == null){
			return false;
		}
		Date dateTime = null;
		try {
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(joinDate);		
		} catch (ParseException e) {e.printStackTrace();}
		if(dateTime == null){
			return false;
		}
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(dateTime);
		Calendar today = Calendar.getInstance();
		if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))){
			long diff = eventDate.get(Calendar.DAY_OF_YEAR) - eventDate.get(Calendar.DAY_OF_YEAR);
			if(diff<=1 && diff>=0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Like formatDisplayDateTime but without a yesterday branch: isTime picks a bare "h:mm a" over
	 * "Today, h:mm a" for today, and every other day goes to getMessageDate, where a distance of 1
	 * gives the weekday form.
	 */
	public static String formatMessageDateTime(long timestamp,boolean isTime){
		Calendar cal = Calendar.getInstance(); // creates calendar
		cal.setTimeInMillis(timestamp*1000); 
		Date dt =  cal.getTime();
		
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
		Date msgDate = null;
		try {
			msgDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(msgDate);
		Calendar today = Calendar.getInstance();
		long diff=0;
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE,-1);//-1 day
		String formatedDate="";
		DateFormat timeFormatter = new SimpleDateFormat("h:mm a");
		diff = Math.abs(eventDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));

		if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
		{
			long minDiff = (today.getTimeInMillis() - eventDate.getTimeInMillis()) / 60000L;
			if(minDiff>=0 && minDiff<=2){
				formatedDate = "Just now";
			}else if(isTime){
				formatedDate = timeFormatter.format(msgDate) ;
			}else{
				formatedDate = "Today, " + timeFormatter.format(msgDate);
			}
		}else{
			formatedDate = getMessageDate(date, (int)diff);
		}
		return formatedDate;
	}
	/**
	 * Formats a message date for display: "Just now", the time for today,
	 * otherwise a weekday or a date.
	 */
	public static String formatMessageDateTime(String date){
		if(date == null)
			return "";
		Date dateTime = null;
		try {
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);		
		} catch (ParseException e) {e.printStackTrace();}
		if(dateTime==null)
			return date;
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(dateTime);
		Calendar today = Calendar.getInstance();
		long diff=0;
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE,-1);//-1 day
		DateFormat timeFormatter = new SimpleDateFormat("h:mm a");
		diff = Math.abs(eventDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));

		if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
		{
			// Same truncating minute count as in formatDisplayDateTime, so 0 to 2 whole minutes
			// ago reads "Just now".
			long minDiff = (today.getTimeInMillis() - eventDate.getTimeInMillis()) / 60000L;
			if(minDiff>=0 && minDiff<=2){
				date = "Just now";
			}else{
				date = timeFormatter.format(dateTime) ;
			}
		}else{
			// Passes the day-of-year distance, so yesterday arrives as 1 and shows as a weekday
			// with time.
			date = getMessageDate(date, (int)diff);
		}
		return date;
	}
	/**
	 * Formats a message date as a weekday and time, or as a date and time.
	 */
	private static String getMessageDate(String messageDate,long dateDiff){
		String dateTime = "Unknown";
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(dateFormat.parse(messageDate));
			Date date = toCal.getTime();
			DateFormat dateFormat1 = new SimpleDateFormat("EEEE, h:mm a");
			//Within a few days use the weekday, otherwise the date
			if(dateDiff>=1 && dateDiff < 5){
				dateTime =  dateFormat1.format(date);
			}else{
				DateFormat dateFormat2 = new SimpleDateFormat("MMM dd, h:mm a");
				dateTime = dateFormat2.format(date).toString();
			}

		} catch (Exception e) {}
		return dateTime;
	}
	
	/**
	 * Create String format for display in direct message
	 */
	public static String formatDMDate(String date){
		if(date == null)
			return "";
		Date dateTime = null;
		try {
			dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);		
		} catch (ParseException e) {e.printStackTrace();}
		if(dateTime==null)
			return date;
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(dateTime);
		Calendar today = Calendar.getInstance();
		long diff=0;

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE,-1);//-1 day

		diff = Math.abs(eventDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));

		if((eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
		{
			date = "Today";
		}else if((eventDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) &&  
				(eventDate.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)) &&  
				(eventDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))){
			date = "Yesterday";
		}else{
			date = getDateForDM(date, (int)diff);
		}
		return date;
	}
	
	/**
	 * Private function for direct message
	 */
	private static String getDateForDM(String eventDate,long dateDiff){
		String dateTime = "Unknown";
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(dateFormat.parse(eventDate));
			Date date = toCal.getTime();
			DateFormat dateFormat1 = new SimpleDateFormat("EEEE");
			//Within a few days use the weekday, otherwise the date
			if(dateDiff > 1 && dateDiff < 5){
				dateTime =  dateFormat1.format(date);
			}else{
				DateFormat dateFormat2 = new SimpleDateFormat("MMM d");
				dateTime = dateFormat2.format(date).toString();
			}

		} catch (Exception e) {}

		return dateTime;
	}


}
