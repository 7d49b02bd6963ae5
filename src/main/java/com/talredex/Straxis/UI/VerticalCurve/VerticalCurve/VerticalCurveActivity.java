/*
 * Shows the app's modules on a curved menu beside a logo, over swipeable background images, with
 * the current temperature and a bottom bar. setView builds the whole screen: it filters and orders
 * the modules, picks the one to highlight, and puts a VerticalCurve where a placeholder stub was.
 * It then loads the numbered background images and starts the weather lookup. onResume also
 * rebuilds the backgrounds and refreshes the weather. Flings from the content area or from the
 * curve both go through doFlingOp, which moves the background flipper forward or back.
 */
package com.talredex.Straxis.UI.VerticalCurve.VerticalCurve;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.Straxis.groupchat.GroupListActivity;
import com.talredex.ui.R;

import java.util.ArrayList;

public class VerticalCurveActivity extends UIActivity {

    /**
     * Not final: onCreate replaces the 50 with 50 dp in pixels. Because the field is static, every
     * instance shares the last value written.
     */
    private static int SWIPE_MAX_OFF_PATH = 50;
    /**
     * Minimum horizontal travel in pixels, and minimum absolute horizontal velocity, that
     * doFlingOp needs before it flips a background.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 5;
    private VerticalCurve verticalCurveView;
    private ImageView logo;
    private ImageView infoImage;
    private TextView temperatureTextView;
    private ProgressBar progressBar;
    /**
     * Set in onCreate and cleared by the first setView, so the default-in-flow search runs once
     * per activity instance.
     */
    private boolean isFirstTimeLoad;
    /**
     * Index into items, not into getSortedModules(). It is passed to VerticalCurve as the
     * highlighted entry.
     */
    private int highlightPos;
    private Resources res;
    /**
     * Kept for the activity's lifetime; its parsed list acts as the cache that retreiveFeed checks
     * before downloading.
     */
    private CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();
    private DownloadOrRetreiveTask downloadTask;
    /**
     * Positions in this list match the positions VerticalCurve reports to onItemClicked, because
     * the same list is handed to its constructor.
     */
    private ArrayList<Module> items = new ArrayList<Module>();;
    private ViewFlipper backgroundViewFlipper;
    private BottomBar bottomBar;
    private Animation rightin;
    private Animation rightout;
    private Animation leftin;
    private Animation leftout;
    /**
     * The handler and tapCount drive the logo tap sequence in setView.
     */
    Handler handler = new Handler();
    int tapCount = 0;

    public VerticalCurveActivity()
    {
        super(REGULAR_MODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        isFirstTimeLoad = true;
        // Converts 50 dp to pixels; the int cast truncates. For example, density 1.5 gives 75 and
        // density 2.0 gives 100.
        SWIPE_MAX_OFF_PATH = (int)(50 * ApplicationController.density);
        res = getResources();
    }

    /**
     * Adds custom drawables named bg1, bg2, ... until the first name that has no drawable. With
     * bg1, bg2 and bg4, only two are loaded. Existing views are removed first, so repeated calls
     * do not stack duplicates. Nothing happens while the flipper is still null. The tag holds the
     * image's number, which addImageToBgFlipper reads back.
     */
    private void addBackgroundImages()
    {
        if (backgroundViewFlipper != null)
        {
            backgroundViewFlipper.removeAllViews();

            // No loop condition: the only exit is the break when a name is missing.
            for (int i = 1;; i++)
            {
                ImageView bg = new ImageView(this);
                String name = "bg" + i;
                Drawable img = Utils.getCustomDrawable(context, name);

                if (img != null)
                {
                    // An exception while adding one image drops that image only; the loop goes on
                    // to the next number.
                    try
                    {
                        bg.setBackgroundDrawable(img);
                        bg.setTag(i);
                        addImageToBgFlipper(bg);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The listener is static and shared, so each resumed activity points it back at its own
        // bottom bar and context.
        if (ApplicationController.customListener != null)
        {
            ApplicationController.customListener.setBB(bottomBar);
            ApplicationController.customListener.setContext(this);
        }

        addBackgroundImages();
        retreiveFeed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    // Feed retreival methods
    private void retreiveFeed()
    {
        // Built from a string resource before the cache check, although only the download branch
        // uses it.
        String weatherFeedURL = Utils.buildFeedUrl(this, R.string.weatherCurrentFeed);

        // Reuses data the parser already holds, with a made-up status of 200, so no download
        // happens. A null or empty list sends it to the download branch.
        if (currentWeatherParser.getParsedData() != null && currentWeatherParser.getParsedData().size() != 0)
        {
            onWeatherDataRetreived(200);
        }
        else
        {
            // The callback passes the task's status code to onWeatherDataRetreived.
            downloadTask = new DownloadOrRetreiveTask(this, "WeatherCurrent", null, weatherFeedURL, currentWeatherParser, true,
                    new OnFeedRetreivedListener() {

                        public void onFeedRetrevied(int statusCode)
                        {
                            onWeatherDataRetreived(statusCode);
                        }
                    });

            downloadTask.execute();
        }
    }

    /**
     * Shows the temperature only when the status is 200 and parsed data exist; for example, a 404
     * hides the temperature view. The progress bar is hidden in both cases.
     */
    public void onWeatherDataRetreived(int statusCode)
    {
        if ((statusCode == 200) && (currentWeatherParser.getParsedData() != null))
        {
            setWeatherData();
        }
        else
        {
            temperatureTextView.setVisibility(View.INVISIBLE);
        }

        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Sorts a fling into one of four cases, always measured against the curve view's size. Example
     * with a 400x600 curve and a limit of 100: a drag from x=300 to x=100 with 30 px of vertical
     * drift fails both ignore tests (200 is not over 200; 30 is not over 100). It then shows the
     * next background when the absolute velocity is over 5. A drift of 150 with 395 px across is
     * still accepted, because 395 exceeds 400-10.
     */
    public void doFlingOp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (Math.abs(e1.getX() - e2.getX()) > (verticalCurveView.getWidth() >> 1)
                && Math.abs(e1.getY() - e2.getY()) > (verticalCurveView.getHeight() >> 1))
        {
            // Diagonal swipe: ignored
        }
        else if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
                && !(Math.abs(e1.getX() - e2.getX()) > (verticalCurveView.getWidth() - 10)))
        {
            // Too far off the horizontal path: ignored
        }
        else if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
        {
            backgroundViewFlipper.setInAnimation(leftin);
            backgroundViewFlipper.setOutAnimation(leftout);

            // The animations are set even when there is only one child, but a flip needs two or
            // more.
            if (backgroundViewFlipper.getChildCount() > 1)
            {
                backgroundViewFlipper.showNext();
            }
        }
        else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
        {
            backgroundViewFlipper.setInAnimation(rightin);
            backgroundViewFlipper.setOutAnimation(rightout);

            if (backgroundViewFlipper.getChildCount() > 1)
            {
                backgroundViewFlipper.showPrevious();
            }
        }
    }

    @Override
    public boolean isCoverflowSort()
    {
        return true;
    }

    /**
     * Only "logographic1" is checked, and that one result decides whether every background gets
     * its own logo overlay.
     */
    public boolean hasMultipleLogos()
    {
        String name = "logographic1";
        return (Utils.getCustomDrawable(context, name) == null) ? false : true;
    }

    /**
     * When logo overlays are on, img's tag must hold the Integer image number set by
     * addBackgroundImages. For example, bg3 gets the custom "logographic3" if it exists, or the
     * built-in logographic drawable if not. The frame, not the bare image, goes into the flipper,
     * so the logo slides along with its background.
     */
    public void addImageToBgFlipper(ImageView img)
    {
        if (backgroundViewFlipper != null && img != null)
        {
            FrameLayout.LayoutParams fullsizeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            if (hasMultipleLogos())
            {
                FrameLayout frame = new FrameLayout(this);
                frame.addView(img, fullsizeLayoutParams);
                ImageView logo = new ImageView(this);
                String logoName = "logographic" + ((Integer)img.getTag()).toString();
                Drawable logoImg = Utils.getCustomDrawable(context, logoName);

                if (logoImg != null)
                {
                    // On XX-high resolution the drawable is passed through Utils.resizeToXXhdpi
                    // first.
                    if (ApplicationController.isXXHighResolution)
                        logo.setImageDrawable(Utils.resizeToXXhdpi(context, logoImg));
                    else
                        logo.setImageDrawable(logoImg);
                }
                else
                {
                    if (ApplicationController.isXXHighResolution)
                        logo.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.logographic));
                    else
                        logo.setImageResource(R.drawable.logographic);
                }

                FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // Specify where the image is on the frame layout
                logoLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                logoLayoutParams.bottomMargin = res.getDimensionPixelOffset(R.dimen.logo_bottom_margin);
                frame.addView(logo, logoLayoutParams);
                backgroundViewFlipper.addView(frame, fullsizeLayoutParams);
            }
            else
            {
                backgroundViewFlipper.addView(img, fullsizeLayoutParams);
            }
        }
    }

    /**
     * Shows the first station's temperature with a degree sign; a value of 72 gives "72°". With an
     * empty list, the view is still made visible but keeps its earlier text.
     */
    private void setWeatherData()
    {
        if (!(currentWeatherParser.getParsedData().isEmpty()))
        {
            temperatureTextView.setText(currentWeatherParser.getParsedData().get(0).getTemperature() + "°");
        }

        temperatureTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters. setContentView must run before the stub and the flipper can be found. The
     * curve takes the stub's index in its parent, so it sits where the stub was. retreiveFeed
     * comes last because its cached path calls onWeatherDataRetreived at once, which uses the text
     * view and progress bar assigned just above.
     */
    @Override
    public void setView()
    {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setId(R.id.vertical_curve_relativelayout);
        LayoutInflater factory = LayoutInflater.from(this);
        View inflatedView = factory.inflate(R.layout.verticalcurve_verticalcurveactivity_main, null);
        relativeLayout.addView(inflatedView);

        // Create array of module info items, leaving out the song wheel module. setView runs on
        // every resume, so the array is refilled, not appended to.
        items.clear();
        for (Module item : getSortedModules())
        {
            if (item.getId() != ActivityPicker.CHANT_ACCESSIBILITY)
            {
                items.add(item);
            }
        }

        // Highlights the first module marked default-in-flow; for items [A, B(default), C] that is
        // 1. If no module is marked, highlightPos keeps its earlier value, which is 0 in a new
        // instance.
        if (isFirstTimeLoad)
        {
            isFirstTimeLoad = false;
            int pos = 0;

            for (Module module : items)
            {
                if (module.isDefaultInFlow())
                {
                    highlightPos = pos;
                    break;
                }

                pos++;
            }
        }
        else if (!getSortedModules().isEmpty())
        {
            // getDefaultPos indexes getSortedModules(), which still holds the song wheel module.
            highlightPos = Math.max(0, items.indexOf(getSortedModules().get(getDefaultPos())));
        }

        bottomBar = new BottomBar(this);
        bottomBar.setupBottomBarResources();

        bottomBar.setBottomBarListener(ApplicationController.customListener);
        bottomBar.setId(R.id.bottom_layout);
        // Full width, pinned to the bottom of the root layout.
        RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(bottomBar, Rlp2);

        setContentView(relativeLayout);

        // The inflated layout must contain this stub; the curve replaces it below.
        View verticalStub = findViewById(R.id.vertical_curve_curvestub);
        // Get a handle to the verticalStub's parent layout
        ViewGroup parent = (ViewGroup)verticalStub.getParent();
        // Get verticalStub's index in parent layout
        int index = parent.indexOfChild(verticalStub);
        // Remove verticalStub from parent layout
        parent.removeView(verticalStub);

        backgroundViewFlipper = (ViewFlipper)findViewById(R.id.vertical_curve_viewFlipper);

        RelativeLayout verticalContentLayout = (RelativeLayout)inflatedView.findViewById(R.id.vertical_curve_contentView);
        // The detector returns false on down. Registering a click listener makes the layout
        // clickable, so it still consumes the down event and keeps getting the rest of the
        // gesture, which lets flings be seen.
        verticalContentLayout.setOnTouchListener(gestureListener);
        verticalContentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            }
        });

        logo = (ImageView)inflatedView.findViewById(R.id.vertical_curve_logo);
        logo.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.logographic));

        if (ApplicationController.isXXHighResolution)
            logo.setImageDrawable(Utils.resizeToXXhdpi(context, logo.getDrawable()));

        logo.setOnTouchListener(gestureListener);
        // Five taps on the logo within three seconds open the group list
        logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                tapCount++;
                if (tapCount == 1)
                {
                    handler.postDelayed(new Runnable() {
                        public void run()
                        {
                            tapCount = 0;
                        }
                    }, 3000);
                }
                else if (tapCount >= 5)
                {
                	// Drops the pending reset so it cannot clear a count started after this
                	// sequence.
                	handler.removeCallbacksAndMessages(null);
                	Intent intent = new Intent(context, GroupListActivity.class);
                    startActivity(intent);
                    tapCount = 0;
                }
            }
        });

        rightin = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        rightout = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        leftin = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        leftout = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        // All four slides run for 500 ms, whatever the animation resources say.
        rightin.setDuration(500);
        leftin.setDuration(500);
        rightout.setDuration(500);
        leftout.setDuration(500);

        // The extra constructor argument is used only on XX-high resolution; setXXHighRes below
        // sets the same flag in both cases.
        if (ApplicationController.isXXHighResolution)
        {
            verticalCurveView = new VerticalCurve(this, getIconsMap(), items, null, highlightPos,
            		ApplicationController.isXXHighResolution);
        }
        else
            verticalCurveView = new VerticalCurve(this, getIconsMap(), items, null, highlightPos);

        verticalCurveView.setXXHighRes(ApplicationController.isXXHighResolution);
        verticalCurveView.setDensity(density);
        verticalCurveView.isSetToStopRotating(true);
        // The resolution flags and density come from the base activity.
        verticalCurveView.loadResolutionSettings(isXHighResolution, isHighResolution, isLowResolution);

        infoImage = (ImageView)inflatedView.findViewById(R.id.vertical_curve_infoButton);

        if (ApplicationController.isXXHighResolution)
            infoImage.setImageDrawable(Utils.resizeToXXhdpi(context, infoImage.getDrawable()));

        infoImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                switchToInfo();
            }
        });

        // The curve fills the space to the right of the logo after the margin from resources.
        // XX-high resolution adds 20 dp more.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        params.addRule(RelativeLayout.RIGHT_OF, R.id.vertical_curve_logo);
        params.leftMargin = res.getDimensionPixelOffset(R.dimen.arc_left_margin);
        
        if (ApplicationController.isXXHighResolution)
            params.leftMargin += Utils.dipConverter(context, 20.0F);

        verticalCurveView.setLayoutParams(params);
        // pos indexes items, the same filtered list the curve was built from.
        verticalCurveView.setListener(new VerticalCurve.OnItemClickListener() {

            public void onItemClicked(int pos)
            {
                onItemClick(items.get(pos));
            }

            public void onViewTouchDown(MotionEvent e)
            {
                onTouchDown(e);
            }
        });
        // Flings on the curve take the same background-flipping path as flings on the content
        // layout.
        verticalCurveView.setFlingListener(new VerticalCurve.OnFlingListener() {
            public void onFlinged(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                doFlingOp(e1, e2, velocityX, velocityY);
            }
        });

        // Inserted at the stub's old index, so it keeps the stub's place among its siblings.
        parent.addView(verticalCurveView, index);

        temperatureTextView = (TextView)inflatedView.findViewById(R.id.vertical_curve_temperature);
        temperatureTextView.setOnClickListener(ButtonListener);
        progressBar = (ProgressBar)inflatedView.findViewById(R.id.vertical_curve_Progress);

        // Add setup for background images
        addBackgroundImages();

        // Stays visible until onWeatherDataRetreived hides it.
        progressBar.setVisibility(View.VISIBLE);

        retreiveFeed();
    }

    /**
     * Shared click listener; only the temperature view's id opens the weather screen.
     */
    private View.OnClickListener ButtonListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            if (v.getId() == R.id.vertical_curve_temperature)
            {
                startActivity(ActivityPicker.pickActivity(VerticalCurveActivity.this, ActivityPicker.WEATHER, ActivityPicker.NOT_VALID, null, null, null));
            }
        }
    };

    /**
     * Empty hook, called on every down event from both the detector and the curve; being
     * protected, a subclass can override it.
     */
    protected void onTouchDown(MotionEvent e)
    {
    }

    /**
     * Passes every touch to the detector and returns its result, which for a down event is always
     * false.
     */
    View.OnTouchListener gestureListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event)
        {
            return gesturesDetector.onTouchEvent(event);
        }
    };

    GestureDetector gesturesDetector = new GestureDetector(getBaseContext(), new gestures());

    /**
     * Only onDown and onFling do anything. Every callback that returns a value returns false, so
     * the detector never reports an event as consumed.
     */
    class gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e)
        {
            onTouchDown(e);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            doFlingOp(e1, e2, velocityX, velocityY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }
    }

    /**
     * Maps module ids to the icons used in this curved layout. Some ids share a drawable, such as
     * 1, 4 and 13, and 24, 36 and 39. No id is registered twice.
     */
    @Override
    public void insertMenuIcon()
    {
        putMenuIconDrawable(1, R.drawable.campusnews_vertical);
        putMenuIconDrawable(2, R.drawable.athletics_vertical);
        putMenuIconDrawable(3, R.drawable.events_vertical);
        putMenuIconDrawable(4, R.drawable.campusnews_vertical);
        putMenuIconDrawable(5, R.drawable.groups_vertical);
        putMenuIconDrawable(6, R.drawable.checklist_vertical);
        putMenuIconDrawable(7, R.drawable.campusmap_vertical);
        putMenuIconDrawable(8, R.drawable.twitter_vertical);
        putMenuIconDrawable(9, R.drawable.polls_vertical);
        putMenuIconDrawable(10, R.drawable.multimedia_vertical);
        putMenuIconDrawable(11, R.drawable.courses_vertical);
        putMenuIconDrawable(12, R.drawable.bulletins_vertical);
        putMenuIconDrawable(13, R.drawable.campusnews_vertical);
        putMenuIconDrawable(14, R.drawable.weather_vertical);
        putMenuIconDrawable(15, R.drawable.directory_vertical);
        putMenuIconDrawable(16, R.drawable.links_vertical);
        putMenuIconDrawable(17, R.drawable.references_vertical);
        putMenuIconDrawable(18, R.drawable.settings_vertical);
        putMenuIconDrawable(19, R.drawable.campustour_vertical);
        putMenuIconDrawable(20, R.drawable.alumni_vertical);
        putMenuIconDrawable(21, R.drawable.radio_vertical);
        putMenuIconDrawable(22, R.drawable.admissions_vertical);
        putMenuIconDrawable(23, R.drawable.library_vertical);
        putMenuIconDrawable(24, R.drawable.customlogo);
        putMenuIconDrawable(39, R.drawable.customlogo);
        putMenuIconDrawable(36, R.drawable.customlogo);
        putMenuIconDrawable(6222, R.drawable.songwheel);
        putMenuIconDrawable(26, R.drawable.emergency_vertical);
        putMenuIconDrawable(30, R.drawable.blog_vertical);
        putMenuIconDrawable(55, R.drawable.handbook_vertical);
        putMenuIconDrawable(54, R.drawable.d2l_vertical);
        putMenuIconDrawable(35, R.drawable.faithservice_vertical);
        putMenuIconDrawable(57, R.drawable.facebook_vertical);
        putMenuIconDrawable(59, R.drawable.campusaccess_vertical);
    }
}
