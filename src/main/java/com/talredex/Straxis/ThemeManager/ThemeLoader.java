/*
 * Receives downloaded theme data, caches it as JSON in the app's cache directory, applies it to
 * ThemeManager and reports through the supplied Handler. A successful response with no theme makes
 * it ask the handler to fetch again, until MAX_TRIES such responses, then it reports completion
 * anyway. Any non-200 status reports completion at once. setThemeMap first resolves color values
 * that name other colors, then pushes colors, strings, view styles and gradients into
 * ThemeManager.
 */
package com.talredex.Straxis.ThemeManager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;

import java.io.File;
import java.io.FileOutputStream;

public class ThemeLoader implements OnGsonRetreivedListener {
	
	private static String TAG = "ThemeLoader";
	private Context context;
	private Themes themes;
	Handler handler;
	private int themecounter;
	private static final int MAX_TRIES=2;
	protected static final int UPDATE_DOTS = 1;
	protected static final int FEED_RETREIVAL_COMPLETE = 0;
	protected static final int FETCH_THEME = 2;
	
	
	public ThemeLoader(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler=handler;
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		if(statusCode==200)
		{
			themes = (Themes) (modelData);
			/*save this data on files*/
			try{
				Gson gson = new Gson();
				String data = gson.toJson(modelData);
				// Overwrites theme.txt in the cache directory on each successful response; a write
				// failure is only printed, and the theme is still applied below.
				String fileName= context.getCacheDir().getAbsolutePath() + File.separatorChar+"theme.txt";
				FileOutputStream fos = new FileOutputStream( new File(fileName));
				try {
					fos.write(data.getBytes());
					fos.flush();
				} finally {
	                fos.close();
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			if (themes!=null && themes.getThemes()!=null) {
				Log.d(TAG,"Theme not null themes size "+themes.getThemes().getName());
				setThemeMap(themes.getThemes());
				if(handler!=null){
					handler.sendEmptyMessage(FEED_RETREIVAL_COMPLETE);
				}
			}
			else
			{
				// Counts successful responses with no theme: the first makes the counter 1 and
				// sends FETCH_THEME, the second makes it 2 and sends FEED_RETREIVAL_COMPLETE.
				themecounter++;
				if(themecounter<MAX_TRIES){
					handler.sendEmptyMessage(FETCH_THEME);
				} else {
					if(handler!=null){
						handler.sendEmptyMessage(FEED_RETREIVAL_COMPLETE);
					}
				}
			}
		} else{
			//on error, report completion
			handler.sendEmptyMessage(FEED_RETREIVAL_COMPLETE);
		}
	}

	/*
	 * applies the theme's colors, strings, view styles and gradients to ThemeManager
	 */
	public static void setThemeMap(Themes.CustomTheme theme) {
		// Two passes resolve references two deep in any list order. For example, with A="B", B="C"
		// and C="#fff", pass one sets A to "C" and B to "#fff", and pass two sets A to "#fff".
		int referncesDepth = 2;
		for (int i = 0; i < referncesDepth; i++) {
			updateColorReferences(theme);
		}
		Log.d(TAG, "theme colors bucket size " + theme.getCustomColors().size()
				+ " strings " + theme.getCustomStrings().size());
		for (Themes.CustomTheme.CustomColor c : theme.getCustomColors()) {
			ThemeManager.setCustomColor(c.getColorName(), c.getColorValue());
		}
		for (Themes.CustomTheme.CustomString s : theme.getCustomStrings()) {
			ThemeManager.setCustomString(s.getStringName(), s.getStringValue());
		}
		for (Themes.CustomTheme.ViewStyle c : theme.getViewStyles()) {
			ThemeManager.setCustomTextStyle(c);
		}
		for (Themes.CustomTheme.CustomGradient g : theme.getCustomGradient()) {
			ThemeManager.setCustomGradient(g.getStringName(), g.getStringValue());
		}
	}	
	
	// resolves colors whose value names another color instead of a "#" literal
	private static void updateColorReferences(Themes.CustomTheme customTheme) {
		for (Themes.CustomTheme.CustomColor c : customTheme.getCustomColors()) {
			// A value not starting with "#" is taken as another color's name. With no match it
			// stays as it is, and a name matching several colors takes the last match's value.
			if (!c.getColorValue().startsWith("#")) {
				for (Themes.CustomTheme.CustomColor color : customTheme.getCustomColors()) {
					if (color.getColorName().equals(c.getColorValue())) {
						c.setColorValue(color.getColorValue());
					}
				}
			}
		}
	}		
}
