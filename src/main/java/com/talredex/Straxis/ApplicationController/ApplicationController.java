/*
 * Sets up shared application state when the process starts. onCreate measures the display, puts
 * the device into resolution and tablet buckets, may replace the density value with a fixed tablet
 * value, reads feature flags from resources and opens the preferences store. Most of that state
 * sits in static fields and static methods that other classes read. getUIClass maps a UI choice
 * string, the accessibility setting and the configured primary UI to an activity class loaded by
 * name. The static preference and context helpers depend on onCreate having run first, because
 * context and configPrefs stay null until then.
 */
package com.talredex.Straxis.ApplicationController;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Config.Model.Buttons;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.ThemeManager.Themes;
import com.talredex.Straxis.UI.BottomBarListener;
import com.talredex.Straxis.Utils.CookieManager;
import com.talredex.Straxis.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class ApplicationController extends Application {
    /**
     * onCreate's if/else chain sets at most one of these four flags, and it may set none. For
     * example, a screen whose heightPixels falls between 400 and 480, and which matches neither
     * earlier test, leaves all four false.
     */
    public static boolean isXXHighResolution = false;
    public static boolean isXHighResolution = false;
    public static boolean isHighResolution = false;
    public static boolean isLowResolution = false;
    public static boolean isWide = false;
    /**
     * Starts as the system density. onCreate can overwrite it with a fixed tablet value of 1.5,
     * 2.0 or 3.0, so it does not always equal DisplayMetrics.density.
     */
    public static float density = 1.0f;
    /**
     * Both sizes are the available display area in pixels from DisplayMetrics, which is not always
     * the raw panel size. screenRatio is width divided by height.
     */
    public static float screenHeight = 0;
    public static float screenWidth = 0;
    public static float screenRatio = 0.0f;
    /**
     * Holds a Configuration.SCREENLAYOUT_SIZE_* value and keeps the default of 2 until onCreate
     * masks the real value in. showDeviceResolutionInfo assigns it again with the same masked
     * value.
     */
    public static int screenSize = 2;
    public static boolean is10Tablet;
    public static boolean is7Tablet;
    /**
     * Cached result of the last isAccessibilityEnabled call; it is only current as of that call.
     */
    public static boolean isAccessible = false;
    public static String cacheDir = "";
    /**
     * getResoultionDpi fills both fields: a two-letter code and the matching drawable density
     * qualifier.
     */
    public static String resolution;
    public static String imageresolution;
    public static String d2lAppId;
    public static String d2lAppKey;
    public static String d2lHostUrl;
    public static String TRACKER_ID;
    public static CookieManager cookieManager = new CookieManager();
    public static boolean isTrackerSet = false;
    public static boolean isThemesEnabled = true;
    public static boolean isPushCheckDone = false;
    /**
     * getDefaultTracker builds a tracker only while this is non-empty. If it is empty, no tracker
     * is cached and the next call tries again. Once a tracker exists, changing this value has no
     * effect.
     */
    public static String gaAccountId = "";
    public static int strictLevel = 1;
    public static boolean isCelsius = false;
    public static boolean isDirectoryVisible = false;
    /**
     * getUIClass falls back to the primary_ui string resource when primaryUI is null or empty. Its
     * curve-plus-slide test, however, reads primaryUI and secondaryUI directly.
     */
    static public String primaryUI = "";
    static public String secondaryUI = "";
    public static BottomBarListener customListener = null;
    public static ArrayList<Buttons> bottomBarButtons = null;
    public static String messageListGroupId = null;
    public static String commentsGroupId = null;
    public static String eventsGroupId = null;
    public static boolean isGroupFlagOn = false;
    private static final String TAG = "ApplicationController";
    /**
     * Created lazily and reused. The static methods that touch it are synchronized on the class.
     */
    private static Tracker mTracker;
    /**
     * Assigned first thing in onCreate, so getContext returns null before the application is
     * created.
     */
    private static Context context;
    /**
     * Opened near the end of onCreate. Every static preference getter and setter dereferences it,
     * so calling them before onCreate fails with a NullPointerException.
     */
    private static SharedPreferences configPrefs;
    /**
     * These cached copies can differ from the stored preferences. The two getters reload them from
     * configPrefs on each call.
     */
    private static boolean isInPrimaryUI = true;
    private static boolean isInSlideUI = true;
    private static int currentModuleId = 0;
    private ThemeManager themeManager;
    private Themes assetTheme;
    /**
     * getResoultionDpi reads this instance field, so onCreate must assign it before calling that
     * method.
     */
    private int densityDpi;
    /**
     * Returned by getBottomBarLayout when the primary_ui resource equals "scad". It is left at 0
     * unless a subclass assigns a layout id.
     */
    protected static int customBottomBarLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded from then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because isAccessibilityEnabled, getUIClass and the preference
        // setup below all use the static context.
        context = getApplicationContext();
        cacheDir = getCacheDir().getAbsolutePath();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        Configuration config = getResources().getConfiguration();
        // Masking screenLayout keeps only the size bucket and drops the other layout bits.
        screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.d(TAG, "size is " + screenSize);

        // The first matching test wins. A 480 dpi normal-size phone becomes XX-high. A density of
        // exactly 2.0, or any xlarge screen, becomes X-high. A 1280-pixel-tall screen at density
        // 1.5 becomes high, and a 320-pixel-tall screen becomes low.
        if (dm.densityDpi >= 480 && screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            isXXHighResolution = true;

        } else if (dm.density == 2.0 || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            isXHighResolution = true;
        } else if (dm.heightPixels > 480)
            isHighResolution = true;
        else if (dm.heightPixels < 400) isLowResolution = true;


        //getRawHeight/getRawWidth may not exist depending on android version
        int totalDeviceWidth = 0, totalDeviceHeight = 0;
        // If either method lookup or invoke throws, the exception is swallowed and both raw sizes
        // stay 0, which triggers the fallback below.
        try {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");

            totalDeviceWidth = (Integer) mGetRawW.invoke(display);
            totalDeviceHeight = (Integer) mGetRawH.invoke(display);
        } catch (Exception e) {
        }

        density = dm.density;
        densityDpi = dm.densityDpi;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Must come after densityDpi is assigned just above, otherwise the switch sees 0 and takes
        // its default branch.
        resolution = getResoultionDpi();

        // A zero raw size means the reflection failed, so the available display size is used
        // instead.
        if (totalDeviceWidth == 0 || totalDeviceHeight == 0) {
            totalDeviceWidth = (int) screenWidth;
            totalDeviceHeight = (int) screenHeight;
        }

        Log.d(TAG, "WidthPixels:" + screenWidth + "   HeightPixels:" + screenHeight);

        // The diagonal in inches comes from pixels divided by physical dpi on each axis. For
        // example, 1200x1920 at 224 dpi gives sqrt(5.357² + 8.571²) ≈ 10.1 inches, so the device
        // is a 10-inch tablet, and because the width is below 1600 the density becomes 2.0.
        double x = Math.pow(screenWidth / dm.xdpi, 2);
        double y = Math.pow(screenHeight / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // XX-high phones skip the tablet overrides and keep the system density.
        if (!isXXHighResolution) {
            if (screenInches > 9) {
                is10Tablet = true;
                if (screenWidth >= 1600)
                    density = 3.0f;
                else
                    density = 2.0f;
            } else if (screenInches > 6 && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                is7Tablet = true;
                if (screenWidth >= 1100)
                    density = 2.0f;
                else
                    density = 1.5f;
            } else if (Math.round(screenInches) >= 6 && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                is7Tablet = true;
                if (screenWidth >= 1100)
                    density = 2.0f;
                else
                    density = 1.5f;
            }
        }
        // Only logs values; the one field it changes is screenSize, which it sets to the same
        // value again.
        showDeviceResolutionInfo(display);
        screenRatio = screenWidth / screenHeight;

        // Below 0.59 counts as wide. Both 1080/1920 and 720/1280 give 0.5625, so they are wide,
        // while 800/1280 gives 0.625 and is not.
        if ((screenWidth / screenHeight) < 0.59f)
            isWide = true;
        // Called for its side effect of caching isAccessible; the return value is ignored.
        isAccessibilityEnabled();
        isTrackerSet = getResources().getBoolean(R.bool.isTrackerEnabled);
        // The flag is on only when the resource text is exactly "true", compared case-sensitively.
        isThemesEnabled = getResources().getString(R.string.isThemesEnabled).equals("true");
        if (isThemesEnabled) {
            themeManager = new ThemeManager();
            exportIdtoFile("id.txt");//resource id


        }
        // setInSlideUI must follow this assignment because it writes through configPrefs. It
        // resets the stored slide flag to false on every launch.
        configPrefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        setInSlideUI(false);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the default tracker, created from gaAccountId when one is set.
     */
    private synchronized static Tracker getDefaultTracker() {

        // When gaAccountId is empty, mTracker stays null and the caller gets null.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());

            if (gaAccountId != null && !gaAccountId.isEmpty())
                mTracker = analytics.newTracker(gaAccountId);
        }
        return mTracker;
    }

    public synchronized static void sendTrackerAppScreen(String screenName) {
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker = getDefaultTracker();
        if (mTracker != null) {
            mTracker.setScreenName(screenName);
            // The screen name is set on the shared tracker itself before the screen view hit is
            // sent.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    /**
     * The action comes first and the category second, the reverse of the order in which the
     * builder sets them.
     */
    public synchronized static void sendTrackerEvent(String action, String category) {

        mTracker = getDefaultTracker();
        if (mTracker != null)
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());


    }

    /**
     * Reads the theme.txt asset in 512-byte chunks until read returns -1, then parses it with
     * Gson. Only IOException is caught, so an exception thrown by Gson on malformed JSON reaches
     * the caller.
     */
    private void loadThemeAssets() {
        try {
            InputStream is = getAssets().open("theme.txt");
            byte buffer[] = new byte[512];
            int bytes_read;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((bytes_read = is.read(buffer)) > 0) {
                bos.write(buffer, 0, bytes_read);
            }
            is.close();

            Gson gson = new Gson();
            assetTheme = gson.fromJson(bos.toString(), Themes.class);
            if (assetTheme != null && assetTheme.getThemes() != null) {
                // The parsed theme is written to the cache before its color references are
                // resolved.
                Utils.writeToCache(getCacheDir().getAbsolutePath(), assetTheme, "Theme");
                Themes.CustomTheme customTheme = assetTheme.getThemes();
                // Two passes resolve references two levels deep whatever the list order is. With
                // colors C="B", B="A" and A="#FF0000" in that order, pass one turns C into "A" and
                // B into "#FF0000", and pass two turns C into "#FF0000".
                for (int i = 0, referncesDepth = 2; i < referncesDepth; i++)//Number of references depth
                    updateColorReferences(customTheme);

                // Each of the three lists is iterated directly, so a null list throws a
                // NullPointerException here.
                for (Themes.CustomTheme.CustomColor c : customTheme.getCustomColors())
                    ThemeManager.setCustomColor(c.getColorName(), c.getColorValue());
                for (Themes.CustomTheme.CustomString s : customTheme.getCustomStrings())
                    ThemeManager.setCustomString(s.getStringName(), s.getStringValue());
                for (Themes.CustomTheme.ViewStyle c : customTheme.getViewStyles())
                    ThemeManager.setCustomTextStyle(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateColorReferences(Themes.CustomTheme customTheme) {
        // A value that does not start with "#" is treated as the name of another color and
        // replaced with that color's current value. A name that matches no color stays as it is.
        for (Themes.CustomTheme.CustomColor c : customTheme.getCustomColors())
            if (!c.getColorValue().startsWith("#"))
                for (Themes.CustomTheme.CustomColor color : customTheme.getCustomColors())
                    if (color.getColorName().equals(c.getColorValue()))
                        c.setColorValue(color.getColorValue());

    }

    /**
     * Walks resource ids upward from a fixed style id and collects each entry name followed by
     * "->" and CRLF. The loop stops at the first id whose getResourceEntryName call throws. The
     * list is then written to a file under the package-named directory on external storage.
     */
    private void exportIdtoFile(String fileName) {
        final int startIdIndex = R.style.Base_Widget_AppCompat_DrawerArrowToggle;
        int i = 0;
        boolean isEnd = false;
        final StringBuffer names = new StringBuffer();
        while (!isEnd) {
            try {
                names.append(getResources().getResourceEntryName(startIdIndex + i)).append("->").append("\r\n");
            } catch (Exception ex) {
                isEnd = true;
            }
            i++;
        }
        // The read-only state is only logged; the code still tries to write below.
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            Log.d(TAG, "Read Only");
        }

        FileWriter writer = null;
        File file = null;
        // The result is the external storage root plus the package name; for example, the file
        // ends up at <storage root>/<package name>/id.txt.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + getPackageName();
        File myDir = new File(filePath);
        myDir.mkdirs();
        file = new File(filePath, fileName);

        // Deleting and recreating the file means each run starts it afresh. A failed create is
        // only logged, and the write is still attempted.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e1) {
            Log.d(TAG, "Unable to create a file");
            e1.printStackTrace();
        }

        try {
            Log.d(TAG, "writing to " + filePath);
            writer = new FileWriter(file);
            writer.write(names.toString());
            writer.flush();
        } catch (Exception e) {
            Log.d(TAG, "exception while writing");
            e.printStackTrace();
        } finally {
            // Closing in finally releases the writer even when the write throws.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs the display size and density details of the device.
     */
    private void showDeviceResolutionInfo(Display display) {
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int totalDeviceWidth = 0;
        int totalDeviceHeight = 0;

        try {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            totalDeviceWidth = (Integer) mGetRawW.invoke(display);
            totalDeviceHeight = (Integer) mGetRawH.invoke(display);
        } catch (Exception e) {

        }

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // This local shadows the static density field and holds densityDpi, not the scale factor.
        // So the "Screen inches" log is the pixel diagonal divided by dpi. For example, 1080x1920
        // at 420 dpi gives 2202.9 / 420 ≈ 5.24.
        int density = dm.densityDpi;
        int availableWidth = dm.widthPixels;
        int availableHeight = dm.heightPixels;
        int densityDpi = dm.densityDpi;

        if (totalDeviceWidth == 0 || totalDeviceHeight == 0) {
            totalDeviceWidth = availableWidth;
            totalDeviceHeight = availableHeight;
        }

        Log.d(TAG, "Device Total Width and Height " + totalDeviceWidth + " " + totalDeviceHeight);
        Log.d(TAG, "Display Width and Height " + displayWidth + " " + displayHeight);
        Log.d(TAG, "Available Width and Height " + availableWidth + " " + availableHeight);

        // Y dp is height pixels divided by dpi/160. For example, 1920 / (420 / 160) ≈ 731.4.
        Log.d(TAG, "screen density" + dm.density + " screen inches " + (totalDeviceHeight / dm.ydpi) + " Y dp " + (totalDeviceHeight / (densityDpi / 160f)));
        Log.d(TAG, " ScreenWidthDensity" + dm.xdpi + " ScreenHeightDensity" + dm.ydpi + " ScrTotalWidth" + totalDeviceWidth + " ScreenTotalHgt" + totalDeviceHeight);

        double x = Math.pow(totalDeviceWidth, 2);
        double y = Math.pow(totalDeviceHeight, 2);
        double screenInches = Math.sqrt(x + y);

        Configuration config = getResources().getConfiguration();

        screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        final boolean flag = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
        Log.d(TAG, "Screen inches : " + (screenInches / density) + " is large screen " + flag);
    }

    /**
     * Only the four named density buckets get their own codes. Any other dpi, such as 213 or 480,
     * and also 0, falls to the default "xh"/"xhdpi". The method sets both static fields and
     * returns the code.
     */
    private String getResoultionDpi() {
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                resolution = "lo";
                imageresolution = "ldpi";
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                resolution = "me";
                imageresolution = "mdpi";
                break;

            case DisplayMetrics.DENSITY_HIGH:
                resolution = "hi";
                imageresolution = "hdpi";
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                resolution = "xh";
                imageresolution = "xhdpi";
                break;

            default:
                resolution = "xh";
                imageresolution = "xhdpi";
                break;
        }
        ;
        Log.d(TAG, " resolution " + resolution);
        return resolution;
    }


    /**
     * Returns null when no rule matches or when loading throws; callers must handle null. When
     * accessibility is on, a fixed set of accessible screens takes precedence. Otherwise uiChoice
     * decides, except where the configured primary UI overrides it.
     */
    public Class<? extends Activity> getUIClass(String uiChoice) {

        ClassLoader classLoader = ApplicationController.class.getClassLoader();
        Class uiClass = null;
        try{
             // This call also refreshes the cached isAccessible flag.
             boolean isAccessEnabled = isAccessibilityEnabled();

            String primaryUIS = (primaryUI != null && !primaryUI.isEmpty())?primaryUI:context.getResources().getString(R.string.primary_ui);

            if (isAccessEnabled) {
                if (uiChoice.equals("list1") || uiChoice.equals("coverflow"))
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.ListMode.ListMode");
                else if (uiChoice.equals("list2") || uiChoice.equals("curve"))
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.ListMode2.ListMode2");
                else if (primaryUIS.equals("grid") || primaryUIS.equals("tile")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.Grid.GridUI");

                } else if (primaryUIS.equals("vertical_curve") || primaryUIS.equals("arc"))
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.VerticalCurve.AccessibilityListMode.ListMode2");
                else if (primaryUIS.equals("coverflowslide")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen");
                } else if (primaryUIS.equals("curveslide")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CurveSlide.CurveSlide.CurveSlideUiMainScreen");
                }
            } else if (primaryUI.equalsIgnoreCase("curve") && secondaryUI.equalsIgnoreCase("slide")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CurveSlide.CurveSlide.CurveSlideUiMainScreen");
            } else if (uiChoice.equals("list1")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.ListMode.ListMode");
            } else if (primaryUIS.equals("coverflowslide") || uiChoice.equalsIgnoreCase("slide")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen");
            } else if (uiChoice.equals("grid") || uiChoice.equals("tile")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.Grid.GridUI");
            } else if (uiChoice.equals("list2")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.ListMode2.ListMode2");
            } else if (uiChoice.equals("curve")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CurveSlide.Curve.CurveUiMainScreen");
            } else if (uiChoice.equals("vertical_curve") || uiChoice.equals("arc")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity");
            } else if (uiChoice.equals("coverflow")) {
                uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CoverFlow.CoverFlow.CoverflowMainScreen");
            } else if (uiChoice.equals("")) {
                if (primaryUIS.equals("grid") || primaryUIS.equals("tile")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.Grid.GridUI");
                } else if (primaryUIS.equals("vertical_curve") || primaryUIS.equals("arc")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity");
                } else if (primaryUIS.equals("coverflowslide")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen");
                } else if (primaryUIS.equals("curveslide")) {
                    uiClass = classLoader.loadClass("com.talredex.Straxis.UI.CurveSlide.CurveSlide.CurveSlideUiMainScreen");
                }

            }

        }catch (Exception e){
            Log.e(TAG,e.toString());
            uiClass = null;
        }


        return uiClass;
    }

    /**
     * The shorter overloads all funnel into the four-argument method, with -1 meaning no module id
     * and null meaning no forward intent.
     */
    public final Class<? extends Activity>  getCustomClasses(String customPackage, Class<? extends Activity> defaultClass){
        return getCustomClasses(customPackage, -1, null, defaultClass);
    }

    /**
     * @param customModuleId the id of the module that is associated with custom class.
     */

    public final Class<? extends Activity>  getCustomClasses(int customModuleId, Class<? extends Activity> defaultClass){
        return getCustomClasses(null, customModuleId, null, defaultClass);
    }

    public final Class<? extends Activity> getCustomClasses(String customPackage, Class<? extends Activity>  defaultClass, Intent forwardIntent){
        return getCustomClasses(customPackage, -1, forwardIntent, defaultClass);
    }
    /**
     * Returns defaultClass for a group that does not show login.
     * @param customModuleId the id of the module that is associated with custom class.
     * @param forwardIntent intent passed on to the custom lookup
     */
    public final Class<? extends Activity>  getCustomClasses(int customModuleId, Class<? extends Activity>  defaultClass, Intent forwardIntent){
        // This overload is the only one that checks group mode. The others always reach the
        // overridable four-argument method.
        if(ActivityPicker.isGroup() && !ActivityPicker.showLogin)
            return defaultClass;

        return getCustomClasses(null, customModuleId, forwardIntent, defaultClass);
    }

    /**
     * Picks the activity class for a custom package or module id. Subclasses may override it;
     * this default returns defaultClass.
     */
    public Class<? extends Activity>  getCustomClasses(String customPackage, int customModuleId, Intent forwardIntent, Class<? extends Activity>  defaultClass){
        return defaultClass;
    }

    /**
     * The toggle flips the cached field rather than the stored value. Call isInPrimaryUI first if
     * the two might differ; for example, a cached true becomes false, and false is persisted.
     */
    public static void togglePrimaryUI() {
        isInPrimaryUI = !isInPrimaryUI;
        setInPrimaryUI(isInPrimaryUI);

    }

    public static boolean isInPrimaryUI() {
        // Reads the stored value on every call, defaulting to true, and refreshes the cache.
        isInPrimaryUI = configPrefs.getBoolean("isPrimaryUI",true);
        return isInPrimaryUI;

    }

    public static boolean isInSlideUI() {
        // Defaults to false; onCreate also writes false on every launch.
        isInSlideUI = configPrefs.getBoolean("isSlideUI",false);
        return isInSlideUI;

    }

    public static void setInSlideUI(boolean isSlideUI) {
        ApplicationController.isInSlideUI = isSlideUI;
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putBoolean("isSlideUI",isSlideUI);
        // commit writes synchronously and returns only after the write is done.
        editor.commit();

    }

    public static void setInPrimaryUI(boolean isPrimaryUI) {
        ApplicationController.isInPrimaryUI = isPrimaryUI;
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putBoolean("isPrimaryUI",isPrimaryUI);
        editor.commit();

    }

    /**
     * For the "slide" case this reads the primary_ui resource, not the primaryUI field. The result
     * is the opposite of getShineVisibility for every input.
     */
    public String getHalfToneVisibility(String currentUI) {
        if (currentUI.equals("coverflow") || currentUI.equals("list1") || currentUI.equals("coverflowslide"))

            return "VISIBLE";
        else if (currentUI.equals("slide")) {
            String primaryUIS = context.getResources().getString(R.string.primary_ui);
            if (primaryUIS.equals("coverflow"))
                return "VISIBLE";
            else
                return "GONE";

        } else
            return "GONE";
    }

    /**
     * The exact inverse of getHalfToneVisibility. For example, "coverflow" gives GONE here and
     * VISIBLE there.
     */
    public String getShineVisibility(String currentUI) {
        if (currentUI.equals("coverflow") || currentUI.equals("list1") || currentUI.equals("coverflowslide"))
            return "GONE";

        else if (currentUI.equals("slide")) {
            String primaryUIS = context.getResources().getString(R.string.primary_ui);
            if (primaryUIS.equals("coverflow"))
                return "GONE";
            else
                return "VISIBLE";

        } else
            return "VISIBLE";

    }

    /**
     * Only "coverflowslide" is compared case-insensitively. The "scad" branch is reached only for
     * choices not handled above, and it returns 0 unless a subclass has set customBottomBarLayout.
     */
    public static int getBottomBarLayout(String currentUI) {

        if (currentUI.equals("coverflow") || currentUI.equals("list1") || currentUI.equalsIgnoreCase("coverflowslide"))
            return R.layout.ui_bottombar;

        else if (currentUI.equals("slide")) {
            String primaryUIS = context.getResources().getString(R.string.primary_ui);
            if (primaryUIS.equals("coverflow"))
                return R.layout.ui_bottombar;
            else
                return R.layout.ui_bottombar_wheel;

        } else if (context.getResources().getString(R.string.primary_ui).equals("scad"))
            return customBottomBarLayout;
        else
            return R.layout.ui_bottombar_wheel;
    }

    /**
     * A secure setting of 1 means enabled. A missing setting counts as disabled. Both outcomes
     * update the cached isAccessible, and the method needs context to be set.
     */
    public static boolean isAccessibilityEnabled() {
        try {
            int accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            isAccessible = (accessibilityEnabled == 1);
            return isAccessible;

        } catch (Settings.SettingNotFoundException e) {
            isAccessible = false;
            return false;
        }
    }

    public String getAuthenicationDomain() {
        return null;
    }

    /**
     * @return current module choice id
     */
    public int getCurrentModuleId() {
        return currentModuleId;
    }

    /**
     * Stores the current module id.
     *
     * @param id current module choice id
     */
    public void setCurrentModuleId(int id){
        // The id is kept in a static field, so every instance shares it. It starts at 0.
        currentModuleId = id;
    }

}
