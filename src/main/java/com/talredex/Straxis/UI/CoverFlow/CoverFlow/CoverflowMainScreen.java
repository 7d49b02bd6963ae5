/*
 * Shows the app's modules as a horizontally scrolling cover-flow gallery of reflected icons, with
 * a clock, the weekday, and current weather in a top strip, and a name label, go button, info
 * button, and bottom bar below. setView builds the whole layout in code and keeps coverflowPos in
 * step with the gallery's selection, so the go button and item clicks open the module in that
 * slot. Weather comes from a parser that is kept for the life of the activity. It is downloaded
 * only while that parser holds no data, and is shown through onWeatherDataReceived once setView
 * has looked up the weather views.
 */
package com.talredex.Straxis.UI.CoverFlow.CoverFlow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.CoverFlowGallery;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// CoverFlow UI screen that also shows current weather information

public class CoverflowMainScreen extends UIActivity {

    // DEBUG
    private static final String TAG = "CoverflowMainScreen";

    /**
     * Built in setView after items is loaded, because its constructor sizes its view cache from
     * items.size().
     */
    private ImageAdapter coverImageAdapter;                                                         // Coverflow Adapter
    public CoverFlowGallery coverFlow;
    public BottomBar bb;
    /**
     * Modules in cover-flow order; positions in this list are the gallery's adapter positions.
     */
    private ArrayList<com.talredex.Straxis.Config.Model.Module> items;
    /**
     * -1 means no slot chosen yet; setView replaces it with getDefaultPos() only then, so a later
     * setView call on the same instance keeps the last selected or clicked slot.
     */
    private int coverflowPos = -1;
    private TextView CoverFlowName;
    private RelativeLayout ll;

    private ImageView imgWeather;
    private TextView temperatureTextView;
    private DownloadOrRetreiveTask downloadTask;
    private ProgressBar progressBar;
    /**
     * Held for the activity's lifetime, so data parsed once satisfies later retreiveFeed calls
     * without a new download.
     */
    CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();

    public CoverflowMainScreen() {
        super(REGULAR_MODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Points the shared static listener at this screen's bottom bar and context, then refreshes
     * weather. It relies on setView having assigned the progress bar and weather views, since
     * retreiveFeed can call onWeatherDataReceived at once.
     */
    protected void onResume() {
        super.onResume();
        if (ApplicationController.customListener != null) {
            ApplicationController.customListener.setBB(bb);
            ApplicationController.customListener.setContext(this);
        }
        retreiveFeed();
    }

    /**
     * Starts a download only when the parser has no data (null or empty). Otherwise it replays the
     * cached result as status 200, so both paths end in onWeatherDataReceived. The task is kept in
     * downloadTask so onDestroy can cancel it.
     */
    private void retreiveFeed() {
        String weatherFeedURL = (Utils.buildFeedUrl(this, R.string.weatherCurrentFeed));
        if (currentWeatherParser.getParsedData() == null || currentWeatherParser.getParsedData().size() == 0) {
            downloadTask = new DownloadOrRetreiveTask(this, "WeatherCurrent", null, weatherFeedURL, currentWeatherParser, true, new OnFeedRetreivedListener() {
                @Override
                public void onFeedRetrevied(int statusCode) {
                    onWeatherDataReceived(statusCode);
                }
            });
            downloadTask.execute();
        } else
            onWeatherDataReceived(200);

    }

    /**
     * Only status 200 with non-null parsed data shows the weather. Any other status, or null data,
     * hides the progress bar, icon, and temperature together, leaving the top strip without
     * weather. The progress bar is hidden on every path.
     */
    private void onWeatherDataReceived(int statusCode) {
        if (statusCode == 200) {
            if (currentWeatherParser.getParsedData() != null) {
                setWeatherData();
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                imgWeather.setVisibility(View.INVISIBLE);
                temperatureTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            imgWeather.setVisibility(View.INVISIBLE);
            temperatureTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the first station's sky value, parses it as a double, truncates it, and offsets it by
     * 65 to index weatherImageIds. For example, "70.0" becomes 70, and 70 - 65 gives index 5. An
     * empty list skips the icon and text but still makes both views visible.
     */
    private void setWeatherData() {
        if (!currentWeatherParser.getParsedData().isEmpty()) {
            String skyImage = currentWeatherParser.getParsedData().get(0).getSkyImage();
            double skyValue = (Double.parseDouble(skyImage));
            int index = (int) skyValue;
            int imageIndex = index - 65;
            imgWeather.setBackgroundResource(weatherImageIds[imageIndex]);
            temperatureTextView.setText(currentWeatherParser.getParsedData().get(0).getTemperature() + "°");
        }
        imgWeather.setVisibility(View.VISIBLE);
        temperatureTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling the task with interruption keeps its listener from updating views after the
     * activity is gone.
     */
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        stopTime();
    }

    protected void onStop() {
        super.onStop();
        stopTime();
    }

    /**
     * Supplies one ImageView per module and caches it in mImages. convertView is ignored, so each
     * position's view is built once and reused for the adapter's lifetime.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        /**
         * Indexed by adapter position; entries stay null until getView first asks for that
         * position.
         */
        public ImageView[] mImages;

        /**
         * 112 dp converted to pixels. It is both the icon's side and half of each gallery cell's
         * height.
         */
        private int imageSize;

        public ImageAdapter(Context c) {

            mContext = c;
            mImages = new ImageView[items.size()];
            imageSize = Utils.dipConverter(mContext, 112);
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * On first request for a position, it picks the module's primary icon when the primary UI
         * is "coverflow", or the secondary icon otherwise. A null custom icon falls back to the
         * built-in drawable registered for the module id in insertMenuIcon, and that fallback gets
         * no reflection. A custom icon is cast to BitmapDrawable and replaced by its reflected
         * version. The final anti-alias cast needs the chosen drawable to be a BitmapDrawable.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (mImages[position] == null) {
                Log.d(TAG, "creating image");
                mImages[position] = new ImageView(mContext);
                mImages[position].setId(com.talredex.ui.R.id.coverflow_icon_id);
                Drawable icon = Utils.getCustomDrawable(context, ApplicationController.primaryUI.equalsIgnoreCase("coverflow") ? items.get(position).getPrimaryicon() : items.get(position)
                        .getSecondaryicon());
                if (icon == null) {
                    icon = getResources().getDrawable(getMenuIconDrawable(items.get(position).getId()));
                } else
                    icon = new BitmapDrawable(getResources(), createReflectedImage(((BitmapDrawable) icon).getBitmap()));
                // The cell is twice as tall as wide so the icon and its reflection below both fit.
                mImages[position].setLayoutParams(new Gallery.LayoutParams(imageSize, imageSize * 2));
                mImages[position].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mImages[position].buildDrawingCache();
                mImages[position].setImageDrawable(icon);
                mImages[position].setDrawingCacheEnabled(true);
                mImages[position].buildDrawingCache();
                mImages[position].setDrawingCacheEnabled(false);
                ((BitmapDrawable) mImages[position].getDrawable()).setAntiAlias(true);
            }
            return mImages[position];
        }

        /**
         * Halves the scale for each step away from the centre: offset 0 gives 1.0, ±1 gives 0.5,
         * and ±2 gives 0.25. The sign is dropped by Math.abs.
         */
        public float getScale(boolean focused, int offset) {

            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }

        /**
         * Produces a bitmap of imageSize by 2 × imageSize, with the resized icon on top and a
         * fading mirror image below. For example, with imageSize 224 the result is 224×448: the
         * icon fills rows 0–223, and the flipped copy starts at row 225 after the 1-pixel gap. Its
         * last row would land at 448 and is clipped.
         */
        public Bitmap createReflectedImage(Bitmap originalImage) {

            // originalImage is recycled, by getResizedBitmap or below, so the caller's bitmap is
            // unusable once this returns.
            Bitmap image = getResizedBitmap(originalImage, imageSize, imageSize);
            // The gap we want between the reflection and the original image
            final int reflectionGap = 1;
            // Create a new bitmap with same width but taller to fit reflection
            Bitmap bitmapWithReflection = Bitmap.createBitmap(imageSize, (imageSize * 2), Bitmap.Config.ARGB_8888);
            // Create a new Canvas with the bitmap that's big enough for
            // the image plus gap plus reflection
            Canvas canvas = new Canvas(bitmapWithReflection);
            // Draw in the original image
            canvas.drawBitmap(image, 0, 0, null);
            // Draw in the reflection, a vertically flipped copy of the image
            Matrix matrix = new Matrix();
            // A vertical scale of -1 mirrors the icon top-to-bottom; createBitmap applies it over
            // the full square.
            matrix.preScale(1, -1);
            Bitmap reflectionImage = Bitmap.createBitmap(image, 0, 0, imageSize, imageSize, matrix, false);
            // Each intermediate bitmap is recycled as soon as it has been drawn into the canvas,
            // so only bitmapWithReflection survives.
            image.recycle();
            canvas.drawBitmap(reflectionImage, 0, imageSize + reflectionGap, null);
            reflectionImage.recycle();
            // Create a shader that is a linear gradient that covers the reflection
            Paint paint = new Paint();
            // The gradient runs from alpha 0x70 at the top of the reflection to fully transparent
            // at the bottom; the white colour channels have no effect under DST_IN.
            LinearGradient shader = new LinearGradient(0, imageSize, 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            // Set the paint to use this shader (linear gradient)
            paint.setShader(shader);
            // Set the Transfer mode to be porter duff and destination in
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Draw a rectangle using the paint with our linear gradient
            canvas.drawRect(0, imageSize, imageSize, bitmapWithReflection.getHeight() + reflectionGap, paint);

            // DST_IN keeps the pixels already drawn, scaled by the gradient's alpha, so the
            // reflection fades from partly visible to nothing. The top half is left untouched
            // because the rectangle starts at imageSize.
            return bitmapWithReflection;
        }

        /**
         * Scales each axis on its own to reach the target size, so aspect ratio is not preserved.
         * For example, a 448×224 bitmap resized to 224×224 uses factors 0.5 and 1.0.
         */
        public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            // recreate the new Bitmap
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            // createBitmap can hand back the source itself when nothing changes. Recycling in that
            // case would destroy the returned bitmap, hence the identity check.
            if (resizedBitmap != bm)
                bm.recycle();
            return resizedBitmap;

        }
    }

    /**
     * Registers the fallback drawable for each module id that getView uses when no custom icon
     * exists. The ids are not contiguous, and 36 and 39 share one drawable.
     */
    @Override
    public void insertMenuIcon() {

        putMenuIconDrawable(1, com.talredex.ui.R.drawable.news);
        putMenuIconDrawable(2, com.talredex.ui.R.drawable.athletics);
        putMenuIconDrawable(3, com.talredex.ui.R.drawable.events);
        putMenuIconDrawable(4, com.talredex.ui.R.drawable.discuss);
        putMenuIconDrawable(5, com.talredex.ui.R.drawable.groups);
        putMenuIconDrawable(6, com.talredex.ui.R.drawable.check);
        putMenuIconDrawable(7, com.talredex.ui.R.drawable.maps);
        putMenuIconDrawable(8, com.talredex.ui.R.drawable.twitter_coverflow);
        putMenuIconDrawable(9, com.talredex.ui.R.drawable.polls);
        putMenuIconDrawable(10, com.talredex.ui.R.drawable.multi);
        putMenuIconDrawable(11, com.talredex.ui.R.drawable.courses);
        putMenuIconDrawable(12, com.talredex.ui.R.drawable.bulletin);
        putMenuIconDrawable(13, com.talredex.ui.R.drawable.chat);
        putMenuIconDrawable(14, com.talredex.ui.R.drawable.weather);
        putMenuIconDrawable(15, com.talredex.ui.R.drawable.directory);
        putMenuIconDrawable(16, com.talredex.ui.R.drawable.links);
        putMenuIconDrawable(17, com.talredex.ui.R.drawable.reference);
        putMenuIconDrawable(18, com.talredex.ui.R.drawable.settings);
        putMenuIconDrawable(19, com.talredex.ui.R.drawable.campustour);
        putMenuIconDrawable(20, com.talredex.ui.R.drawable.alumni);
        putMenuIconDrawable(21, com.talredex.ui.R.drawable.radio);
        putMenuIconDrawable(22, com.talredex.ui.R.drawable.admissions);
        putMenuIconDrawable(23, com.talredex.ui.R.drawable.library);
        putMenuIconDrawable(24, com.talredex.ui.R.drawable.custommodule);
        putMenuIconDrawable(26, com.talredex.ui.R.drawable.emergency);
        putMenuIconDrawable(30, com.talredex.ui.R.drawable.blog);
        putMenuIconDrawable(55, com.talredex.ui.R.drawable.handbook);
        putMenuIconDrawable(54, com.talredex.ui.R.drawable.d2l);
        putMenuIconDrawable(35, com.talredex.ui.R.drawable.faithservice);
        putMenuIconDrawable(57, com.talredex.ui.R.drawable.facebook_coverflow);
        putMenuIconDrawable(59, com.talredex.ui.R.drawable.campusaccess);
        putMenuIconDrawable(47, com.talredex.ui.R.drawable.debate);

        putMenuIconDrawable(39, com.talredex.ui.R.drawable.customlogo);
        putMenuIconDrawable(36, com.talredex.ui.R.drawable.customlogo);
    }

    @Override
    public boolean isCoverflowSort() {

        return true;
    }

    /**
     * Builds the screen in code. Views are added to the RelativeLayout gallery-first, so the top
     * strip, the bottom name row, and the bottom bar are drawn over the gallery. The weather views
     * and progress bar are looked up only after setContentView, and retreiveFeed runs last because
     * it writes to them.
     */
    @Override
    public void setView() {
        // Must come before ImageAdapter is constructed, which sizes its cache from this list.
        items = getSortedModules();
        ll = new RelativeLayout(this);
        ll.setId(R.id.coverflow_main_layout);
        ll.setBackgroundColor(Color.BLACK);

        LayoutInflater factory = LayoutInflater.from(this);
        final View inflatedCoverflowBottomView = factory.inflate(R.layout.coverflowbottom, null);

        bb = new BottomBar(this, true, true);

        bb.setupBottomBarResources();
        bb.setBottomBarListener(ApplicationController.customListener);

        RelativeLayout.LayoutParams Rlp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        CoverFlowName = (TextView) inflatedCoverflowBottomView.findViewById(com.talredex.ui.R.id.coverflow_bottom_name);
        // Placeholder text, replaced below by the selected module's name once coverflowPos is
        // known.
        CoverFlowName.setText("Check");

        ImageView gobutton = (ImageView) inflatedCoverflowBottomView.findViewById(com.talredex.ui.R.id.coverflow_bottom_gobutton);

        // Extra bottom padding on the go button is applied only on the two highest resolution
        // classes; other screens keep the layout's padding.
        if (ApplicationController.isXXHighResolution)
            gobutton.setPadding(0, 0, 0, Utils.dipConverter(context, 70));
        else if (ApplicationController.isXHighResolution)
            gobutton.setPadding(0, 0, 0, Utils.dipConverter(context, 50));
        gobutton.setClickable(true);
        gobutton.setOnClickListener(GoListener);

        ImageView info = (ImageView) inflatedCoverflowBottomView.findViewById(com.talredex.ui.R.id.coverflow_bottom_infoimage);
        if (ApplicationController.isXXHighResolution)
        {
            info.setImageDrawable(Utils.resizeToXXhdpi(context, info.getDrawable()));
        }
        info.setClickable(true);
        info.setOnClickListener(ButtonListener);

        View inflatedTopView = factory.inflate(com.talredex.ui.R.layout.coverflowtop, null);
        coverFlow = new CoverFlowGallery(context);
        coverImageAdapter = new ImageAdapter(context);
        coverFlow.setAdapter(coverImageAdapter);

        // item spacing according to screen resolution
        if (isHighResolution) {
            // Negative spacing makes neighbouring icons overlap; higher-resolution screens overlap
            // more.
            coverFlow.setSpacing(-70);
        } else if (isLowResolution) {
            coverFlow.setSpacing(-1);
        } else {
            coverFlow.setSpacing(-30);
        }

        // Passing -1 to items.get would throw, so the sentinel must be resolved before the label
        // and selection use it.
        if (coverflowPos == -1)
            coverflowPos = getDefaultPos();
        CoverFlowName.setText(items.get(coverflowPos).getDisplayName().trim());
        coverFlow.setSelection(coverflowPos, true);
        coverFlow.setAnimationDuration(5000);

        // Keeping coverflowPos equal to the centred item is what lets GoListener open the visible
        // module.
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                coverflowPos = position;
                CoverFlowName.setText(items.get(coverflowPos).getDisplayName().trim());

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Opens the module at the position argument of this click and records it as
                // coverflowPos.
                coverflowPos = position;
                CoverFlowName.setText(items.get(coverflowPos).getDisplayName().trim());
                CoverflowMainScreen.this.onItemClick(items.get(coverflowPos));
            }
        });

        // The gallery fills the layout; the views added after it overlay its top and bottom.
        RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        Rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.addView(coverFlow, Rlp2);

        RelativeLayout.LayoutParams Rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) getResources().getDimension(com.talredex.ui.R.dimen.coverflow_top_dots_h));
        Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ll.addView(inflatedTopView, Rlp1);

        RelativeLayout.LayoutParams Rlp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Rlp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom name row is lifted by a raw pixel margin (120 or 80, not converted from dp)
        // so it sits above the bottom bar, which is aligned to the same bottom edge.
        if (isHighResolution)
            Rlp4.bottomMargin = 120;
        else
            Rlp4.bottomMargin = 80;
        ll.addView(inflatedCoverflowBottomView, Rlp4);
        ll.addView(bb, Rlp3);

        setContentView(ll);
        // Registers the layout for the superclass's context menu after it becomes the content
        // view.
        super.setContextMenuView(ll);

        // Assigned before renewTime so the clock has a view to write into.
        time = (TextView) inflatedTopView.findViewById(com.talredex.ui.R.id.coverflow_top_time);
        ImageView listmode = (ImageView) inflatedTopView.findViewById(com.talredex.ui.R.id.coverflow_top_listmode);
        TextView day = (TextView) inflatedTopView.findViewById(com.talredex.ui.R.id.coverflow_top_day);

        renewTime();
        if (ApplicationController.isXXHighResolution) {
            gobutton.setImageDrawable(Utils.resizeToXXhdpi(context, gobutton.getDrawable()));
        }
        // "EEEE" yields the full weekday name in the default locale, such as "Monday".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = new Date();
        String dayName = sdf.format(d);
        day.setText(dayName);

        listmode.setOnClickListener(ButtonListener);

        // Found through the activity rather than inflatedTopView; this works only because the top
        // view is already attached by setContentView.
        temperatureTextView = (TextView) findViewById(com.talredex.ui.R.id.coverflow_top_temperature);
        imgWeather = (ImageView) inflatedTopView.findViewById(com.talredex.ui.R.id.coverflow_top_sun_icon);
        temperatureTextView.setOnClickListener(ButtonListener);
        imgWeather.setOnClickListener(ButtonListener);

        progressBar = (ProgressBar) findViewById(com.talredex.ui.R.id.coverflow_top_Progress);

        renewTime();
        // The progress bar stays visible until onWeatherDataReceived hides it on any outcome.
        progressBar.setVisibility(View.VISIBLE);
        retreiveFeed();
    }

    /**
     * One listener shared by four views, dispatched by view id. The weather icon and temperature
     * open the weather screen, the info image opens info, and the list-mode icon toggles the UI.
     * Any other id does nothing.
     */
    protected View.OnClickListener ButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == com.talredex.ui.R.id.coverflow_top_sun_icon || v.getId() == com.talredex.ui.R.id.coverflow_top_temperature) {
                startActivity(ActivityPicker.pickActivity(CoverflowMainScreen.this, ActivityPicker.WEATHER, ActivityPicker.NOT_VALID, null, null, null));
            } else if (v.getId() == com.talredex.ui.R.id.coverflow_bottom_infoimage) {
                switchToInfo();
            } else if (v.getId() == com.talredex.ui.R.id.coverflow_top_listmode) {
                toggleUI();
            }

        }
    };

    /**
     * Opens whichever module coverflowPos holds, which the selection listener keeps equal to the
     * centred item.
     */
    private View.OnClickListener GoListener = new View.OnClickListener() {
        public void onClick(View v) {
            onItemClick(items.get(coverflowPos));
        }
    };

    @Override
    protected String getActivityName() {
        return getResources().getString(R.string.app_name) + " - CoverFlow UI";
    }
}
