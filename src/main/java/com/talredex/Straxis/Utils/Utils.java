package com.talredex.Straxis.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Photos;
import com.talredex.Straxis.groupchat.photos.PhotoViewPagerActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * Static helpers shared by all modules: feed URLs, the model cache, the downloaded resource pack,
 * drawables, accessibility focus, files, connectivity and date/text formatting.
 */
public class Utils {

	private static final String TAG = "Straxis_Utils";

	public enum RowType {
		TOPROW, MIDDLEROW, BOTTOMROW, SINGLEROW, RIGHTROW
	}

	/** ALL matches any downloadable file extension, PDF only "pdf". */
	public enum FileType {
		ALL, PDF
	}

	private static final List<String> FILE_EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt",
			"pptx", "rtf", "txt", "csv", "zip", "wav", "mp3", "mp4", "m4a");
	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final double XXHDPI_SCALE = 1.5;

	private static int cornerRadius = 10;
	private static int borderWidth = 1;
	private static int borderColor = Color.TRANSPARENT;
	private static int[] gradientColors = { Color.WHITE, Color.WHITE };

	/*--------------------------------------------------------------------------
	 * Feed URLs
	 --------------------------------------------------------------------------*/

	/** baseFeedUrl/feed?a=1&i=instance&v=coreVersion, plus &l=configLevel for the config feed. */
	public static String buildFeedUrl(Context context, int feedId) {
		return buildFeedUrl(context, feedId, false);
	}

	private static String buildFeedUrl(Context context, int feedId, boolean isForceHTTPS) {
		Resources res = context.getResources();
		String base = res.getString(isForceHTTPS ? R.string.baseHTTPSFeedUrl : R.string.baseFeedUrl);
		String result = base + "/" + res.getString(feedId) + "?a=1&i=" + res.getString(R.string.instanceName)
				+ "&v=" + res.getString(R.string.coreVersion);
		if (feedId == R.string.configFeed)
			result += "&l=" + res.getString(R.string.configLevel);
		Log.d(TAG, "buildFeedURL:" + result);
		return result;
	}

	/** Pairs with an empty value are left out; with accessibility on, access=1 is appended. */
	public static String buildFeedUrl(Context context, int feedId, List<? extends NameValuePair> data) {
		StringBuilder result = new StringBuilder(buildFeedUrl(context, feedId));
		for (NameValuePair pair : data) {
			if (pair.getValue() != null && pair.getValue().length() > 0)
				result.append("&").append(strictEncode(pair.getName())).append("=").append(strictEncode(pair.getValue()));
		}
		if (ApplicationController.isAccessibilityEnabled())
			result.append("&access=1");
		return result.toString();
	}

	/** Every pair is appended, empty values included. */
	public static String buildFeedUrl(Context context, int feedId, List<? extends NameValuePair> data, boolean isForceHTTPS) {
		StringBuilder result = new StringBuilder(buildFeedUrl(context, feedId, isForceHTTPS));
		for (NameValuePair pair : data)
			result.append("&").append(strictEncode(pair.getName())).append("=").append(strictEncode(pair.getValue()));
		return result.toString();
	}

	/** No separator is added before the first pair, so command must end with "?" or "&". */
	public static String buildFeedUrl(String command, List<? extends NameValuePair> data) {
		StringBuilder result = new StringBuilder(command);
		for (int i = 0; i < data.size(); i++) {
			if (i > 0)
				result.append("&");
			result.append(strictEncode(data.get(i).getName())).append("=").append(strictEncode(data.get(i).getValue()));
		}
		Log.d(TAG, "buildFeedURL:" + result);
		return result.toString();
	}

	/** Endpoint on the feed host that takes its fields as a POST form. */
	public static String buildU360Url(Context context, int feedId) {
		return context.getString(R.string.baseFeedUrl) + "/" + context.getString(feedId) + "?i="
				+ strictEncode(context.getString(R.string.instanceName));
	}

	/** application/x-www-form-urlencoded body, e.g. "a=1&b=x+y". */
	public static String encodePostBody(List<? extends NameValuePair> data) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : data) {
				if (body.length() > 0)
					body.append("&");
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "encodePostBody", e);
		}
		return body.toString();
	}

	private static String strictEncode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("*", "%2A").replace("~", "%7E").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Follows HTTP redirects (at most 5) and returns the final URL; the given URL on failure. */
	public static String getHttpRedirectUrl(String url) {
		String current = url;
		try {
			for (int i = 0; i < 5 && current != null; i++) {
				HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
				connection.setInstanceFollowRedirects(false);
				int status = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				connection.disconnect();
				if (status < 300 || status >= 400 || location == null)
					break;
				current = new URL(new URL(current), location).toString();
			}
		} catch (IOException e) {
			Log.d(TAG, "getHttpRedirectUrl: " + e);
		}
		return current;
	}

	/*--------------------------------------------------------------------------
	 * Cache
	 --------------------------------------------------------------------------*/

	/** Writes the model's parcel to dir/name. */
	public static void writeToCache(String dir, Parcelable data, String name) {
		if (data == null)
			return;
		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);
		writeParcel(parcel, new File(dir, name));
	}

	/** Writes the list as a typed parcel list to dir/name. */
	public static void writeToCache(String dir, List<? extends Parcelable> list, String name) {
		if (list == null)
			return;
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(list);
		writeParcel(parcel, new File(dir, name));
	}

	private static void writeParcel(Parcel parcel, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(parcel.marshall());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "Cache not written: " + file);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Reads back a model written by writeToCache, using the creator of a new parser of the given
	 * class. Returns null when there is no readable cache or the parser caches lists.
	 */
	public static Parcelable readFromCache(String dir, String name, Class parserClass) {
		File file = new File(dir, name);
		if (!file.isFile())
			return null;
		Parcel parcel = Parcel.obtain();
		try {
			BaseParser parser = (BaseParser) parserClass.newInstance();
			if (parser.getParcelType() != BaseParser.ParcelType.TYPE_PARCELABLE)
				return null;
			byte[] data = readBytes(new FileInputStream(file));
			parcel.unmarshall(data, 0, data.length);
			parcel.setDataPosition(0);
			return (Parcelable) parser.getModelCreator().createFromParcel(parcel);
		} catch (Exception e) {
			Log.d(TAG, "Cache unreadable: " + file + " " + e);
			return null;
		} finally {
			parcel.recycle();
		}
	}

	/** Writes the stream to the file and closes both, also when a read or a write fails. */
	public static void copyToFile(InputStream in, File file, int bufferSize) throws IOException {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[bufferSize];
				int read;
				while ((read = in.read(buffer, 0, bufferSize)) != -1)
					out.write(buffer, 0, read);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		try {
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** Seconds since the epoch at which the cached reply of this module was written, 0 if none. */
	public static long getLastModifiedTime(String name) {
		File file = new File(ApplicationController.cacheDir, name);
		return file.isFile() ? file.lastModified() / 1000 : 0;
	}

	/** Seconds since the epoch of the last downloaded resource pack, "0" if none was downloaded. */
	public static String readModTime(Context context) {
		File zip = new File(context.getCacheDir(), "androidres.zip");
		return String.valueOf(zip.isFile() ? zip.lastModified() / 1000 : 0);
	}

	/*--------------------------------------------------------------------------
	 * Home screen choice
	 --------------------------------------------------------------------------*/

	/** The UI code of the home screen in use: primary or secondary, else the primary_ui string. */
	public static String getUIChoice(Context context) {
		String choice = ApplicationController.isInPrimaryUI() ? ApplicationController.primaryUI : ApplicationController.secondaryUI;
		return (choice != null && choice.length() > 0) ? choice : context.getString(R.string.primary_ui);
	}

	/** Intent for the primary or secondary home screen; the list home when no class matches. */
	public static Intent switchMainScreen(ApplicationController controller, Context context, boolean isPrimary) {
		String choice = isPrimary ? ApplicationController.primaryUI : ApplicationController.secondaryUI;
		Class<? extends Activity> uiClass = controller.getUIClass(choice == null ? "" : choice);
		if (uiClass == null)
			uiClass = controller.getUIClass("list1");
		return new Intent(context, uiClass);
	}

	/*--------------------------------------------------------------------------
	 * Resource pack and drawables
	 --------------------------------------------------------------------------*/

	/** Image of the resource pack by file name, with or without extension; null if absent. */
	public static Drawable getCustomDrawable(Context context, String name) {
		File file = getPackFile(context, name);
		if (file == null)
			return null;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/** Pack image named like the resource entry, else the packaged drawable. */
	public static Drawable getCustomDrawable(Context context, int resId) {
		Drawable drawable = getCustomDrawable(context, context.getResources().getResourceEntryName(resId));
		return drawable != null ? drawable : context.getResources().getDrawable(resId);
	}

	/** Pack image of the given name if there is one, else getCustomDrawable(context, resId). */
	public static Drawable getDrawable(Context context, String name, int resId) {
		Drawable drawable = (name == null || name.length() == 0) ? null : getCustomDrawable(context, name);
		return drawable != null ? drawable : getCustomDrawable(context, resId);
	}

	private static File getPackFile(Context context, String name) {
		if (name == null || name.trim().length() == 0)
			return null;
		List<String> dirs = new ArrayList<String>();
		if (isSDCardAccessible())
			dirs.add(Environment.getExternalStorageDirectory() + File.separator + "." + context.getPackageName()
					+ File.separator + context.getString(R.string.instanceName));
		dirs.add(context.getCacheDir().getAbsolutePath());
		for (String dir : dirs) {
			for (String fileName : new String[] { name, name + ".png", name + ".jpg" }) {
				File file = new File(dir, fileName);
				if (file.isFile())
					return file;
			}
		}
		return null;
	}

	public static Bitmap getBitmap(Context context, int resId) {
		Drawable drawable = getCustomDrawable(context, resId);
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** On XX-high screens a bitmap drawable is enlarged 1.5 times; anything else is returned as is. */
	public static Drawable resizeToXXhdpi(Context context, Drawable drawable) {
		return drawable instanceof BitmapDrawable ? resizeToXXhdpi(context, (BitmapDrawable) drawable) : drawable;
	}

	public static BitmapDrawable resizeToXXhdpi(Context context, BitmapDrawable drawable) {
		if (drawable == null || drawable.getBitmap() == null || !ApplicationController.isXXHighResolution)
			return drawable;
		return resizeToXXhdpi(context, drawable.getBitmap(), XXHDPI_SCALE);
	}

	public static Drawable resizeToXXhdpi(Context context, int resId) {
		return resizeToXXhdpi(context, getCustomDrawable(context, resId));
	}

	/** The bitmap scaled by the given factor. */
	public static BitmapDrawable resizeToXXhdpi(Context context, Bitmap bitmap, double scale) {
		if (bitmap == null)
			return null;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) Math.round(bitmap.getWidth() * scale)),
				Math.max(1, (int) Math.round(bitmap.getHeight() * scale)), true);
		return new BitmapDrawable(context.getResources(), scaled);
	}

	/** The image with a blurred glow in the highlight colour around it. */
	public static Bitmap highlightImage(BitmapDrawable drawable, Context context) {
		Bitmap source = drawable.getBitmap();
		int margin = dipConverter(context, 6);
		Bitmap result = Bitmap.createBitmap(source.getWidth() + 2 * margin, source.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
		glow.setColor(getColorByName(context, "hilite_blue", Color.CYAN));
		glow.setMaskFilter(new BlurMaskFilter(margin, BlurMaskFilter.Blur.OUTER));
		canvas.drawBitmap(source.extractAlpha(), margin, margin, glow);
		canvas.drawBitmap(source, margin, margin, null);
		return result;
	}

	/** The colour darkened by the factor (0.3 keeps 70% of the brightness), alpha unchanged. */
	public static int createGradEndColor(Context context, int color, float factor) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * (1f - factor)));
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/** Theme colour of that name, else the colour resource of that name, else the fallback. */
	private static int getColorByName(Context context, String name, int fallback) {
		if (ThemeManager.hasCustomColor(name))
			return ThemeManager.getCustomColor(name);
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return id != 0 ? context.getResources().getColor(id) : fallback;
	}

	/** LinkedIn tab: the named fill colour with the named border, top corners rounded. */
	public static Drawable getLinkedinTab(Context context, String colorName, String borderColorName) {
		GradientDrawable tab = new GradientDrawable();
		tab.setShape(GradientDrawable.RECTANGLE);
		tab.setColor(getColorByName(context, colorName, Color.WHITE));
		tab.setStroke(dipConverter(context, 1), getColorByName(context, borderColorName, Color.GRAY));
		float radius = dipConverter(context, 5);
		tab.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
		return tab;
	}

	public static void setCornerRadii(int radius) {
		cornerRadius = radius;
	}

	public static void setBorderColor(int color) {
		borderColor = color;
	}

	public static void setBorderWidth(int width) {
		borderWidth = width;
	}

	public static void setgradientColor(int[] colors) {
		gradientColors = colors;
	}

	public static Drawable getTopRow() {
		return getGradientRoundRect(RowType.TOPROW, borderColor, cornerRadius, gradientColors);
	}

	public static Drawable getMiddleRow() {
		return getGradientRoundRect(RowType.MIDDLEROW, borderColor, cornerRadius, gradientColors);
	}

	public static Drawable getBottomRow() {
		return getGradientRoundRect(RowType.BOTTOMROW, borderColor, cornerRadius, gradientColors);
	}

	public static Drawable getSingleRow() {
		return getGradientRoundRect(RowType.SINGLEROW, borderColor, cornerRadius, gradientColors);
	}

	/**
	 * Top-to-bottom gradient rectangle outlined borderWidth pixels wide. setCornerRadii takes x,y
	 * pairs for top-left, top-right, bottom-right and bottom-left; a middle row is square.
	 */
	public static Drawable getGradientRoundRect(RowType rowType, int borderColor, int cornerRadiusinPixels, int[] gradientColors) {
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		float r = cornerRadiusinPixels;
		switch (rowType) {
		case TOPROW:
			gradient.setCornerRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
			break;
		case BOTTOMROW:
			gradient.setCornerRadii(new float[] { 0, 0, 0, 0, r, r, r, r });
			break;
		case RIGHTROW:
			gradient.setCornerRadii(new float[] { 0, 0, r, r, r, r, 0, 0 });
			break;
		case SINGLEROW:
			gradient.setCornerRadius(r);
			break;
		case MIDDLEROW:
			gradient.setCornerRadius(0);
			break;
		}
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setStroke(borderWidth, borderColor);
		return gradient;
	}

	/** Shows or hides the title bar half-tone and shine as the current home screen wants them. */
	public static void setTopBarStyle(Activity activity, int halfToneId, int shineId) {
		setTopBarStyle(activity.getWindow().getDecorView(), halfToneId, shineId);
	}

	public static void setTopBarStyle(View view, int halfToneId, int shineId) {
		if (!(view.getContext().getApplicationContext() instanceof ApplicationController))
			return;
		ApplicationController controller = (ApplicationController) view.getContext().getApplicationContext();
		String ui = getUIChoice(view.getContext());
		View halfTone = view.findViewById(halfToneId);
		View shine = view.findViewById(shineId);
		if (halfTone != null)
			halfTone.setVisibility("VISIBLE".equals(controller.getHalfToneVisibility(ui)) ? View.VISIBLE : View.GONE);
		if (shine != null)
			shine.setVisibility("VISIBLE".equals(controller.getShineVisibility(ui)) ? View.VISIBLE : View.GONE);
	}

	public static int dipConverter(Context context, float dip) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static float spConverter(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Grid of up to five group photos (stagged_grid_image_layout, holder chosen by count); a tap
	 * opens the photo pager at that photo.
	 */
	public static View getImageGrid(final Context context, List<Photos> photos, final GroupMember groupMember) {
		View imageLayout = LayoutInflater.from(context).inflate(R.layout.stagged_grid_image_layout, null);
		final ArrayList<Photos> photoList = new ArrayList<Photos>(photos);
		View imgHolder;
		switch (photoList.size()) {
		case 1:
			imgHolder = imageLayout.findViewById(R.id.layout_two_images);
			imgHolder.findViewById(R.id.image_2).setVisibility(View.GONE);
			break;
		case 2:
			imgHolder = imageLayout.findViewById(R.id.layout_two_images);
			break;
		case 3:
			imgHolder = imageLayout.findViewById(R.id.layout_three_images);
			break;
		case 4:
			imgHolder = imageLayout.findViewById(R.id.layout_four_images);
			break;
		default:
			imgHolder = imageLayout.findViewById(R.id.layout_five_images);
			break;
		}
		imgHolder.setVisibility(View.VISIBLE);
		for (int img = 0; img < photoList.size() && img < 5; img++) {
			int id = context.getResources().getIdentifier("image_" + (img + 1), "id", context.getPackageName());
			ImageView imageView = (ImageView) imgHolder.findViewById(id);
			String imageUrl = photoList.get(img).getImage();
			Constants.displayImage(imageView, imageUrl, (int) ApplicationController.screenWidth, 0, false);
			imageView.setTag(imageUrl);
			final int position = img;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoViewPagerActivity.class);
					intent.putExtra("key_group_members", groupMember);
					intent.putExtra("id", groupMember.getGroupId().toString());
					intent.putExtra("position", position);
					intent.putParcelableArrayListExtra("key_photo_list", photoList);
					context.startActivity(intent);
				}
			});
		}
		return imageLayout;
	}

	/*--------------------------------------------------------------------------
	 * Accessibility focus: with accessibility on, views are made focusable so that focus
	 * navigation reads them; otherwise they are left as they are.
	 --------------------------------------------------------------------------*/

	public static void enableFocus(Context context, View view) {
		if (view != null && ApplicationController.isAccessibilityEnabled())
			view.setFocusable(true);
	}

	/** The list takes focus itself and its rows are read one by one. */
	public static void enableFocusToList(Context context, ListView list) {
		if (list == null || !ApplicationController.isAccessibilityEnabled())
			return;
		list.setFocusable(true);
		list.setItemsCanFocus(false);
	}

	/** The layout is read as one item: focusable, described by the visible texts inside it. */
	public static void enableFocusToLayout(Context context, ViewGroup layout) {
		if (layout == null || !ApplicationController.isAccessibilityEnabled())
			return;
		layout.setFocusable(true);
		if (layout.getContentDescription() == null) {
			StringBuilder description = new StringBuilder();
			collectTexts(layout, description);
			layout.setContentDescription(description.toString().trim());
		}
	}

	private static void collectTexts(ViewGroup group, StringBuilder texts) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE)
				continue;
			if (child instanceof TextView && ((TextView) child).getText().length() > 0)
				texts.append(((TextView) child).getText()).append(" ");
			else if (child instanceof ViewGroup)
				collectTexts((ViewGroup) child, texts);
		}
	}

	/** Each row of a landing page list becomes focusable. */
	public static void enableFocusToLayoutItems(ViewGroup layout) {
		if (layout == null || !ApplicationController.isAccessibilityEnabled())
			return;
		for (int i = 0; i < layout.getChildCount(); i++)
			layout.getChildAt(i).setFocusable(true);
	}

	/** Every view inside the group, at any depth, becomes focusable. */
	public static void enableFocusToItems(ViewGroup group) {
		if (group != null && ApplicationController.isAccessibilityEnabled())
			setFocusableTree(group, true, false);
	}

	/**
	 * The views inside the group get isFocusable, and focus moves through flowIds in order:
	 * right/down to the next, left/up to the previous. Ids of 0 are skipped.
	 */
	public static void enableFocusToItems(ViewGroup group, boolean isFocusable, int[] flowIds) {
		if (group == null || !ApplicationController.isAccessibilityEnabled())
			return;
		setFocusableTree(group, isFocusable, false);
		List<View> flow = new ArrayList<View>();
		for (int id : flowIds) {
			View view = id == 0 ? null : group.findViewById(id);
			if (view != null)
				flow.add(view);
		}
		for (int i = 0; i < flow.size(); i++) {
			if (i > 0) {
				flow.get(i).setNextFocusLeftId(flow.get(i - 1).getId());
				flow.get(i).setNextFocusUpId(flow.get(i - 1).getId());
			}
			if (i < flow.size() - 1) {
				flow.get(i).setNextFocusRightId(flow.get(i + 1).getId());
				flow.get(i).setNextFocusDownId(flow.get(i + 1).getId());
			}
		}
	}

	/** The clickable icons of the bottom bar become focusable. */
	public static void enableFocusToBB(Context context, ViewGroup bottomBar) {
		if (bottomBar != null && ApplicationController.isAccessibilityEnabled())
			setFocusableTree(bottomBar, true, true);
	}

	private static void setFocusableTree(ViewGroup group, boolean isFocusable, boolean isClickableOnly) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (!isClickableOnly || child.isClickable())
				child.setFocusable(isFocusable);
			if (child instanceof ViewGroup)
				setFocusableTree((ViewGroup) child, isFocusable, isClickableOnly);
		}
	}

	/*--------------------------------------------------------------------------
	 * Files and intents
	 --------------------------------------------------------------------------*/

	/** Extension of the URL's last path segment without query or fragment, "" if none. */
	public static String getFileExtension(String url) {
		if (url == null)
			return "";
		String path = url.trim();
		int cut = indexOfAny(path, "?#");
		if (cut >= 0)
			path = path.substring(0, cut);
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = slash >= 0 ? path.substring(slash) : "";
		}
		String segment = path.substring(path.lastIndexOf('/') + 1);
		int dot = segment.lastIndexOf('.');
		return dot >= 0 ? segment.substring(dot + 1) : "";
	}

	private static int indexOfAny(String s, String chars) {
		int index = -1;
		for (char c : chars.toCharArray()) {
			int i = s.indexOf(c);
			if (i >= 0 && (index < 0 || i < index))
				index = i;
		}
		return index;
	}

	/** PDF for a .pdf link, ALL for any other file link, null when the link is not a file. */
	public static FileType getContentType(String url) {
		String extension = getFileExtension(url).toLowerCase(Locale.US);
		if (extension.equals("pdf"))
			return FileType.PDF;
		return FILE_EXTENSIONS.contains(extension) ? FileType.ALL : null;
	}

	/**
	 * Whether the URL names a file of the type by its path extension. With isQueryChecked the
	 * query values count too, e.g. "getfile.aspx?name=guide.pdf".
	 */
	public static boolean isUrlFile(String url, FileType type, boolean isQueryChecked) {
		if (url == null)
			return false;
		if (isFileType(getFileExtension(url), type))
			return true;
		int query = url.indexOf('?');
		if (!isQueryChecked || query < 0)
			return false;
		for (String param : url.substring(query + 1).split("[&#]")) {
			if (isFileType(getFileExtension(param.substring(param.indexOf('=') + 1)), type))
				return true;
		}
		return false;
	}

	private static boolean isFileType(String extension, FileType type) {
		extension = extension.toLowerCase(Locale.US);
		return type == FileType.PDF ? extension.equals("pdf") : FILE_EXTENSIONS.contains(extension);
	}

	public static boolean isImageExt(String url) {
		return IMAGE_EXTENSIONS.contains(getFileExtension(url).toLowerCase(Locale.US));
	}

	/** Opens the PDF: the copy saved earlier on external storage, else downloads it. */
	public static void downloadPdf(Context context, String url) {
		String fileName = "pdfFile.pdf";
		try {
			fileName = new File(new URL(url).getPath()).getName();
		} catch (IOException e) {
			Log.d(TAG, "downloadPdf: " + e);
		}
		downloadPdf(context, url, fileName);
	}

	/** Same, saving under the given name (".pdf" added when missing); without an Activity the link is handed to a viewer. */
	public static void downloadPdf(Context context, String url, String name) {
		String fileName = (name == null || name.trim().length() == 0) ? "pdfFile" : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
		if (!fileName.toLowerCase(Locale.US).endsWith(".pdf"))
			fileName += ".pdf";
		if (!(context instanceof Activity)) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		String filePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + fileName;
		DownloadPdfTask downloadPdfTask = new DownloadPdfTask((Activity) context, url, filePath);
		if (!isIntentAvailable(context, Intent.ACTION_VIEW, "application/pdf")) {
			downloadPdfTask.noPdfViewer();
			return;
		}
		File file = new File(filePath);
		if (file.exists() && file.length() > 0)
			downloadPdfTask.checkPDFApp(file);
		else
			downloadPdfTask.execute(context.getApplicationContext());
	}

	/** Offers the installed mail apps with the subject and body filled in. */
	public static void showEmailShareDialog(Context context, String subject, String body) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(email, "Send email");
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public static boolean isIntentAvailable(Context context, String action, String mimeType) {
		Intent intent = new Intent(action);
		intent.setType(mimeType);
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean isUriIntentAvailable(Context context, String action, Uri uri) {
		Intent intent = new Intent(action, uri);
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/*--------------------------------------------------------------------------
	 * Device
	 --------------------------------------------------------------------------*/

	/** 1 wifi or ethernet, 2 mobile data, 3 not connected. */
	public static int getConnectionStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 3;
		int type = info.getType();
		return (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) ? 1 : 2;
	}

	/** External storage is mounted, at least for reading. */
	public static boolean isSDCardAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/** External storage is mounted writable. */
	public static boolean isSDCardAccessible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	public static boolean isPhoneEnabled(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** The most recent fix any provider has, null when none or without location permission. */
	public static Location getLastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager == null)
			return null;
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			} catch (SecurityException e) {
				Log.d(TAG, "No permission for " + provider);
			}
		}
		return best;
	}

	/*--------------------------------------------------------------------------
	 * Text
	 --------------------------------------------------------------------------*/

	/** Plain text of an HTML fragment. */
	public static String getDesString(String str) {
		return str == null ? "" : Html.fromHtml(str).toString().trim();
	}

	/** HTML page around the fragment, escaped for WebView.loadData. */
	public static String getContentString(String str) {
		String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<style>img,iframe{max-width:100%;height:auto;}</style></head><body>" + (str == null ? "" : str) + "</body></html>";
		return page.replace("%", "%25").replace("#", "%23");
	}

	/** A feed link made loadable: trimmed, "&amp;" unescaped, spaces encoded. */
	public static String getWebString(String str) {
		return str == null ? null : str.trim().replace("&amp;", "&").replace(" ", "%20");
	}

	/*--------------------------------------------------------------------------
	 * Dates
	 --------------------------------------------------------------------------*/

	private static final String[] DATE_FORMATS = { "EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz",
			"EEE, dd MMM yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ssZ", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a",
			"MM/dd/yyyy HH:mm:ss", "EEE, dd MMM yyyy", "yyyy-MM-dd", "MM/dd/yyyy" };

	/**
	 * Parses the date formats the feeds use (RFC 822, ISO 8601 with or without millis and offset,
	 * "MM/dd/yyyy"). Without isZoneKept an offset is dropped, so the clock time stays as written;
	 * a date without offset is read in the given zone. Null when nothing matches.
	 */
	private static Date parseDate(String str, boolean isZoneKept, TimeZone zone) {
		if (str == null)
			return null;
		String s = str.trim().replaceAll("(T\\d{2}:\\d{2}:\\d{2})\\.\\d+", "$1").replaceAll("([+-]\\d{2}):(\\d{2})$", "$1$2")
				.replaceAll("(\\d)Z$", "$1+0000");
		if (!isZoneKept)
			s = s.replaceAll("\\s*[+-]\\d{4}$", "").replaceAll("\\s+(GMT|UTC|[A-Z]{2,4}T)$", "");
		for (String format : DATE_FORMATS) {
			SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
			parser.setTimeZone(zone);
			Date date = parser.parse(s, new ParsePosition(0));
			if (date != null)
				return date;
		}
		return null;
	}

	private static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/** UTC midnight, in milliseconds, of the device-zone day of the given date. */
	public static long getUtcMidnight(Date date) {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return utc.parse(new SimpleDateFormat("yyyy-MM-dd").format(date)).getTime();
		} catch (ParseException e) {
			return date.getTime();
		}
	}

	/** The instant of a feed date; a date without offset counts as UTC. */
	public static Date getDeviceTimeZoneDate(String utcTime) {
		return parseDate(utcTime, true, TimeZone.getTimeZone("UTC"));
	}

	/** News date in the device time zone, e.g. "Mar 05, 2014"; the text itself if unreadable. */
	public static String getNewsTimeZoneDate(String pubDate) {
		Date date = parseDate(pubDate, true, TimeZone.getDefault());
		return date == null ? pubDate : formatDate(date, "MMM dd, yyyy");
	}

	/** News time in the device time zone, e.g. "3:05 PM"; "" if unreadable. */
	public static String getNewsTimeZoneTime(String pubDate) {
		Date date = parseDate(pubDate, true, TimeZone.getDefault());
		return date == null ? "" : formatDate(date, "h:mm a");
	}

	/** Game day in the device time zone, e.g. "Mar 05 2014"; "" for "DontShow" or unreadable. */
	public static String getAthleticsScheduleDate(String eventTime) {
		Date date = parseDate(eventTime, true, TimeZone.getDefault());
		return date == null ? "" : formatDate(date, "MMM dd yyyy");
	}

	/** The date as written, e.g. "Mar 05, 2014"; the text itself if unreadable. */
	public static String getDateString(String str) {
		Date date = parseDate(str, false, TimeZone.getDefault());
		return date == null ? (str == null ? "" : str) : formatDate(date, "MMM dd, yyyy");
	}

	/** The clock time written in a date, e.g. "10:00:00"; "" if there is none. */
	public static String getTimeString(String str) {
		Matcher matcher = Pattern.compile("\\d{1,2}:\\d{2}(:\\d{2})?").matcher(str == null ? "" : str);
		return matcher.find() ? matcher.group() : "";
	}

	/** "14:05:00" as "02:05 PM", or "2:05 PM" without isAppendZero; the text itself if unreadable. */
	public static String getAmPmTimeString(String str, boolean isAppendZero) {
		Matcher matcher = Pattern.compile("(\\d{1,2}):(\\d{2})(:\\d{2})?\\s*([AaPp][Mm])?").matcher(str == null ? "" : str);
		if (!matcher.find())
			return str == null ? "" : str;
		int hour = Integer.parseInt(matcher.group(1)) % 24;
		if (matcher.group(4) != null)
			hour = hour % 12 + (matcher.group(4).equalsIgnoreCase("pm") ? 12 : 0);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, Integer.parseInt(matcher.group(2)));
		return formatDate(calendar.getTime(), isAppendZero ? "hh:mm a" : "h:mm a");
	}

	/** An event time such as "02:30 PM" on the given day, shown as "2:30 PM". */
	public static String getFormattedTime(Date date, String eventTime) {
		Date time = eventTime == null ? null : new SimpleDateFormat("hh:mm aa", Locale.US).parse(eventTime.trim(), new ParsePosition(0));
		if (time == null)
			return eventTime;
		Calendar day = Calendar.getInstance();
		Calendar clock = Calendar.getInstance();
		clock.setTime(time);
		if (date != null)
			day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
		return formatDate(day.getTime(), "h:mm a");
	}

	/** How long ago the time was, e.g. "5 minutes ago"; older than a week as "Mar 05, 2014". */
	public static String getDiffTime(String time, SimpleDateFormat sdf) {
		Date date = time == null ? null : sdf.parse(time.replaceAll("([+-]\\d{2}):(\\d{2})$", "$1$2"), new ParsePosition(0));
		if (date == null)
			return time;
		long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
		if (seconds < 60)
			return "Just now";
		if (seconds < 3600)
			return plural(seconds / 60, "minute") + " ago";
		if (seconds < 86400)
			return plural(seconds / 3600, "hour") + " ago";
		if (seconds < 2 * 86400)
			return "Yesterday";
		if (seconds < 7 * 86400)
			return plural(seconds / 86400, "day") + " ago";
		return formatDate(date, "MMM dd, yyyy");
	}

	private static String plural(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s");
	}

	/** Closes the stream, if any, and only logs a failure to close it. */
	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The first writable, non-local calendar, or 1 when none is found. */
	public static long getWritableCalendarId(Context context) {
		long calendarId = 1;
		try {
			android.database.Cursor cur = context.getContentResolver().query(android.provider.CalendarContract.Calendars.CONTENT_URI,
					new String[]{android.provider.CalendarContract.Calendars._ID},
					android.provider.CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ? AND " + android.provider.CalendarContract.Calendars.ACCOUNT_TYPE + " != ?",
					new String[]{String.valueOf(android.provider.CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR), android.provider.CalendarContract.ACCOUNT_TYPE_LOCAL},
					android.provider.CalendarContract.Calendars._ID + " ASC");
			if (cur != null) {
				if (cur.moveToFirst())
					calendarId = cur.getLong(0);
				cur.close();
			}
		} catch (Exception e) {
			Log.e("Schedule", "" + e.getMessage());
		}
		return calendarId;
	}
}
