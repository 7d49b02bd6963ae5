/*
 * Full-screen image viewer that pages through the image URLs passed in the launching intent and
 * shows one zoomable image per page. When the activity is created, and on each page change, a
 * DownloadFilesTask loads the selected URL's image. It looks first in a soft in-memory map, then
 * in a private cache file named by the URL's hash code, and otherwise downloads into that file.
 * The decoded bitmap goes to onImageViewRefreshed, which puts it into the current page's fragment
 * only if that fragment's url matches. Touches on each page pass through a GestureDetector, where
 * double taps toggle a zoom state that routes raw touches to the image view. The activity also
 * supplies share data for ShareDialog and a button that sets the current image as wallpaper.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.SoftHashMap;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Utils.ZoomableImageView;
import com.talredex.Straxis.XMultimedia.ImageViewPager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import magick.ImageInfo;
import magick.MagickImage;
import magick.util.MagickBitmap;

import org.xml.sax.InputSource;

/**
 * Acts as its own ShareDataProvider, so the share dialog reads the text and the currently fetched
 * URL from getData and the is*Enabled flags below.
 */
public class Slide extends BaseFrameActivity implements ShareDataProvider
{
    /**
     * Used both as a dialog id and as the Message.what that the background task posts to the
     * handler when it cannot download.
     */
    public static final int OK_DIALOG = 10;

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
        case SAVED:
            dialog = new AlertDialog.Builder(this).setTitle("This photo has been saved in your photo gallery.").setPositiveButton("ok", new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                }
            }).create();
            break;
        case NO_SDCARD:
            dialog = new AlertDialog.Builder(this).setMessage("Sorry, unable to save photo to your SD Card.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                }
            }).create();
            break;
        case OK_DIALOG:

            dialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.noNetworkErrorMessage)).setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @SuppressWarnings("deprecation")
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Without a connection the image cannot be fetched, so confirming this dialog
                    // leaves the viewer instead of returning to an empty page.
                    Slide.this.finish();
                }
            }).create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    public static final String TAG = "SLIDE";
    private static final int MAX_NAME_LENGTH = 30;
    private static final int SAVED = 1;
    private static final int NO_SDCARD = 2;
    protected Context context;
    /**
     * One URL per page, with the list index equal to the pager position; onCreate replaces it with
     * the intent's "url" extra.
     */
    protected ArrayList<String> bind_url = new ArrayList<String>();
    /**
     * Static, so the static zoomListener can reach it; it is set in onCreate and cleared in
     * onDetachedFromWindow.
     */
    private static ImageViewPager imagePager;
    private SlidePagerAdapter imageAdapter;
    /**
     * Index of the selected page. It starts from the "position" extra, is updated by
     * onPageSelected, and is read by the wallpaper button.
     */
    private int selPos = 0;
    private String title;
    /**
     * Bitmap last delivered to a page, recycled in onDestroy.
     */
    private Bitmap mBitmap;
    /**
     * Directory under the app cache that holds downloaded originals, one file per URL.
     */
    private File cacheDir;
    String[] mFiles = null;
    int imgcoun = 0;
    Intent in;
    String dirName = "";
    public ProgressDialog dialog;
    public int pos = 0;
    String temp_url = "";
    /**
     * Flipped by every double tap and reset to false on each page change; while true, the touch
     * listener also forwards raw events to the current page's zoom view.
     */
    public boolean ZOOM_OUT_STATE = false;
    Context c = null;
    int CELL_WIDH = 100, CELL_HIGHT = 100;
    /**
     * Keyed by URL string, with Bitmap values cast on read. clearBitmaps empties it once it holds
     * more than five entries, and destroyItem removes single URLs.
     */
    SoftHashMap hashmapOfBitmaps = new SoftHashMap();
    private GestureDetector mGestureDetector;
    private View.OnTouchListener gestureListener;
    private String fetchFrom = null;

    /**
     * Receives gestures from mGestureDetector, which is fed by the touch listener attached to
     * every page's root view.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            Log.d(TAG, "On Single Tap");
            // Hook that does nothing in this class; subclasses can override it.
            onSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev)
        {
            Log.d(TAG, "On Double Tap");

            // The flag is toggled before the double tap is forwarded, so the listener starts or
            // stops passing raw touches to the zoom view right after this gesture.
            ZOOM_OUT_STATE = !ZOOM_OUT_STATE;
            imageAdapter.getFragment(imagePager.getCurrentItem()).getZoomImageView().onDoubleTap(ev);
            onSingleTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Flings are reported as handled without doing anything; whether the pager can swipe
            // is controlled separately by zoomListener.
            return true;
        }
    }

    private boolean isDoubleClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xmultimedia_slide_main);
        imagePager = (ImageViewPager) findViewById(R.id.xmultimedia_slide_pager);
        Bundle bundle = getIntent().getExtras();
        selPos = bundle.getInt("position");
        bind_url = bundle.getStringArrayList("url");
        title = bundle.getString("Title");
        pos = bundle.getInt("pos");
        if (bundle.containsKey("fetchFrom"))
        {
            fetchFrom = bundle.getString("fetchFrom");
        }
        bundle.getString("callFrom");

        // Resolves to the "hires" subfolder of the app cache, created on first use.
        cacheDir = new File(getCacheDir() + "/hires");

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        mGestureDetector = new GestureDetector(this, new GestureListener());

        // Attached by the adapter to each page's root view. It always returns true, so the page
        // consumes every touch after the detector and, when zoomed, the zoom view have seen it.
        gestureListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mGestureDetector.onTouchEvent(event);

                if (ZOOM_OUT_STATE)
                {
                    imageAdapter.getFragment(imagePager.getCurrentItem()).getZoomImageView().onTouchEvents(event);
                }

                return true;
            }
        };

        context = getBaseContext();

        // The activity is passed both as the context and as the provider that supplies what is
        // shared.
        shareArticleDialog = new ShareDialog(this, this);

        // A single "hideShare" extra hides both the share button and the wallpaper button.
        shareButton.setVisibility(getIntent().getBooleanExtra("hideShare", false) ? View.GONE : View.VISIBLE);

        shareButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                shareArticleDialog.showDialog();
            }
        });

        setWallPaperButton.setVisibility(getIntent().getBooleanExtra("hideShare", false) ? View.GONE : View.VISIBLE);

        setWallPaperButton.setOnClickListener(setAsWallPaperClickListener);

        if (title != null)
            setActivityTitle(title);
        else
            setActivityTitle(R.string.images);

        // The page layout comes from the overridable getSlideFragmentLayout, and every page gets
        // the same gesture listener.
        imageAdapter = new SlidePagerAdapter(getSupportFragmentManager(), bind_url, getSlideFragmentLayout(), gestureListener);
        imagePager.setAdapter(imageAdapter);
        imagePager.setOnPageChangeListener(imageChangeListener);
        imagePager.setCurrentItem(selPos);

        // onPageSelected loads only when the position differs from selPos, and selPos already
        // equals the initial item, so the first page's load is started here.
        new DownloadFilesTask(selPos).execute();

        // With accessibility on, focus moves from the back arrow to share, then to the wallpaper
        // button, and on to the bottom bar.
        if (ApplicationController.isAccessibilityEnabled())
        {
            findViewById(R.id.common_topbar_leftarrow).setNextFocusDownId(R.id.common_topbar_sharebutton);
            shareButton.setNextFocusDownId(R.id.common_topbar_setwallpaper);
            setWallPaperButton.setNextFocusLeftId(R.id.common_topbar_sharebutton);
            setFocusFlowRightToBB(setWallPaperButton, R.id.common_topbar_setwallpaper);

        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Disables the pictures icon in the bottom bar, but only for these two bottom bar layouts.
        if (bottomBarType == R.layout.ui_bottombar || bottomBarType == R.layout.ui_bottombar_wheel)
            getBottomBar().findViewById(R.id.bottombar_pics_icon).setEnabled(false);
    }

    protected int getSlideLayout()
    {
        return R.layout.xmultimedia_slide_main;
    }

    /**
     * Subclasses can override this to supply a different page layout, which the adapter hands to
     * every new fragment.
     */
    protected int getSlideFragmentLayout()
    {
        return R.layout.xmultimedia_slide_fragment;
    }

    protected SlidePageFragment getSlideFragment()
    {
        return getSlideFragment(selPos);
    }

    /**
     * Returns null before onCreate has built the adapter; otherwise getFragment creates a missing
     * fragment.
     */
    protected SlidePageFragment getSlideFragment(int position)
    {
        return imageAdapter == null ? null : imageAdapter.getFragment(position);
    }

    // Lets the pager swipe only while the current image is not zoomed in
    private static ZoomableImageView.ImageZoomListener zoomListener = new ZoomableImageView.ImageZoomListener()
    {

        @Override
        public void isMoveable(boolean b)
        {
            imagePager.setEnabled(b);
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.i("zoomActivity", "OnDestroy");
        // Only the most recently delivered bitmap is recycled here; bitmaps that are only in the
        // soft map are left to clearBitmaps and destroyItem.
        if (mBitmap != null)

        {
            if (!mBitmap.isRecycled())
                mBitmap.recycle();
        }
    }

    private ViewPager.OnPageChangeListener imageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            Log.d(TAG, "current page state " + position);
            // Acts only on a real change. It resets the zoom state and starts a new load for the
            // new page, while earlier tasks keep running to completion.
            if (selPos != position)
            {
                selPos = position;
                ZOOM_OUT_STATE = false;
                new DownloadFilesTask(selPos).execute();
            }
        }

    };

    /**
     * Returns 0 on success, and also when it only posted the no-network dialog; it returns 1 for a
     * malformed URL and 2 for an I/O failure. Only a result of 0 updates the view.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, Integer>
    {

        Bitmap mIcon_val = null;
        ProgressDialog postDialog = new ProgressDialog(Slide.this);
        String s = "";
        File f = null;

        /**
         * Takes the URL at construction, so later page changes do not alter which image this task
         * loads. It also records the URL in currentURLFetched, which getData shares.
         */
        DownloadFilesTask(int position)
        {
            s = bind_url.get(position);
            currentURLFetched = s;
        }

        @Override
        protected void onPreExecute()
        {
            // The cache file name is the decimal String hash code of the URL; a negative hash
            // gives a name starting with "-".
            String filename = String.valueOf(s.hashCode());

            // Clears the cache before loading so that memory is freed ahead of a new decode.
            clearBitmaps(5);

            f = new File(cacheDir, filename);

            // The spinner appears only when a download is needed; a cache-file hit decodes without
            // a visible dialog.
            if (!f.exists())
            {
                postDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                postDialog.setMessage("Loading Please wait...");
                postDialog.setCancelable(false);
                postDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            try
            {
                // If the URL is already in the soft map, nothing is loaded, and onPostExecute
                // reads the bitmap from the map.
                if (hashmapOfBitmaps.get(s) == null)
                {
                    if (f.exists())
                    {

                        InputStream fileIn = new FileInputStream(f);

                        BufferedInputStream bufferedIn = new BufferedInputStream(fileIn, 65536);

                        // Purgeable, input-shareable decoding with a 64 KB temp buffer, the same
                        // as on the download path below.
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        options.inTempStorage = new byte[64 * 1024];
                        options.inInputShareable = true;
                        try
                        {
                            mIcon_val = BitmapFactory.decodeStream(bufferedIn, null, options);

                            // A null result from BitmapFactory falls back to the ImageMagick
                            // decoder in getCMYKRGBBitmap.
                            if (mIcon_val == null || mIcon_val.getHeight() == -1)
                            {
                                mIcon_val = getCMYKRGBBitmap(f, options);
                            }
                        }
                        catch (OutOfMemoryError e1)
                        {
                            clearBitmaps(5);
                            mIcon_val = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                            if (mIcon_val == null || mIcon_val.getHeight() == -1)
                            {
                                mIcon_val = getCMYKRGBBitmap(f, options);
                            }
                        }

                        fileIn.close();
                        bufferedIn.close();
                        // Can store null if every decoder failed; later reads treat null as
                        // absent.
                        hashmapOfBitmaps.put(s, mIcon_val);
                    }
                    else
                    {
                        // Downloads only when Utils.getConnectionStatus does not return 3.
                        // Otherwise it posts OK_DIALOG to the handler, because the dialog must be
                        // shown on the main thread.
                        if (Utils.getConnectionStatus(Slide.this) != 3)
                        {
                            URL url = new URL(s);
                            // InputSource only wraps the URL stream; getByteStream returns it for
                            // the raw copy below.
                            InputSource source = new InputSource(url.openStream());

                            InputStream netIn = source.getByteStream();

                            OutputStream fileOut = new FileOutputStream(f);

                            // Copies in 32 KB chunks until read returns -1 at end of stream.
                            int buffer_size = 1024 * 32;

                            byte[] bytes = new byte[buffer_size];

                            try
                            {
                                while (true)
                                {
                                    int count = netIn.read(bytes, 0, buffer_size);
                                    if (count == -1)
                                        break;
                                    fileOut.write(bytes, 0, count);
                                }

                                fileOut.close();
                            }
                            catch (IOException e)
                            {
                                // Deletes the partial file so that the next attempt downloads
                                // again instead of decoding a truncated cache file. The rethrow
                                // makes the task return 2.
                                f.delete();
                                fileOut.close();
                                throw e;
                            }
                            finally
                            {
                                // The network stream is closed whether the copy succeeded or
                                // failed.
                                netIn.close();
                            }

                            // Decodes the freshly written file the same way as a cache hit, so the
                            // downloaded bytes are read from disk rather than from the network.
                            InputStream cachedIn = new FileInputStream(f);

                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPurgeable = true;
                            options.inTempStorage = new byte[64 * 1024];
                            options.inInputShareable = true;
                            try
                            {
                                mIcon_val = BitmapFactory.decodeStream(cachedIn, null, options);
                                if (mIcon_val == null || mIcon_val.getHeight() == -1)
                                {
                                    mIcon_val = getCMYKRGBBitmap(f, options);
                                }
                            }
                            catch (OutOfMemoryError e1)
                            {
                                clearBitmaps(5);
                                mIcon_val = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                                if (mIcon_val == null || mIcon_val.getHeight() == -1)
                                {
                                    mIcon_val = getCMYKRGBBitmap(f, options);
                                }
                            }

                            hashmapOfBitmaps.put(s, mIcon_val);

                            cachedIn.close();
                        }
                        else
                        {
                            handler.sendEmptyMessage(OK_DIALOG);
                        }
                    }
                }
            }

            catch (MalformedURLException e)
            {
                e.printStackTrace();
                return 1;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return 2;
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            if (result.intValue() == 0)
            {
                try
                {
                    // The soft map can drop the value between doInBackground and here, so it is
                    // checked before the cast. mBitmap keeps this page's image, or null if there
                    // is none, and is recycled in onDestroy.
                    if (hashmapOfBitmaps.get(s) != null)
                        mBitmap = (Bitmap) hashmapOfBitmaps.get(s);
                    else
                        mBitmap = null;
                }
                catch (Exception e)
                {
                    Log.i("IN ZOOMACTIVITY", ":" + e);
                }
                // onImageViewRefreshed ignores the bitmap if the user has since moved to a page
                // with a different URL.
                if (mBitmap != null)
                    onImageViewRefreshed(s, mBitmap);
            }
            // The spinner is closed whatever the result, because it was shown before the
            // background work started.
            if (postDialog.isShowing())
            {
                postDialog.dismiss();
            }
        }

        /**
         * Only when the map holds more than count entries: the bitmaps of every listed URL are
         * recycled and then the whole map is cleared. For example, six entries with count 5 empty
         * it; five entries leave it untouched.
         */
        private void clearBitmaps(int count)
        {
            // clear bitmaps here...
            if (hashmapOfBitmaps.size() > count)
            {
                // clear previous bitmaps...
                for (String url : bind_url)
                {
                    Bitmap bmp = (Bitmap) hashmapOfBitmaps.get(url);
                    if (bmp != null)
                    {
                        bmp.recycle();
                    }
                }
                hashmapOfBitmaps.clear();
            }
        }
    }

    /**
     * Created on the thread that constructs the activity, so the messages from doInBackground are
     * handled on the main thread, where showDialog is called.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
            case OK_DIALOG:
                showDialog(OK_DIALOG);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Keeps its own position-to-fragment SparseArray next to FragmentStatePagerAdapter's handling,
     * so the activity can reach a live page's fragment and image view through getFragment.
     */
    public class SlidePagerAdapter extends FragmentStatePagerAdapter
    {
        private List<String> urls;
        private int fragmentLayout;
        private View.OnTouchListener gestureListener;

        public SlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public SlidePagerAdapter(FragmentManager fm, ArrayList<String> urls, int fragmentLayout, View.OnTouchListener touchlistener)
        {
            super(fm);
            this.fragmentLayout = fragmentLayout;
            this.urls = urls;
            this.gestureListener = touchlistener;
        }

        @Override
        public int getCount()
        {
            return urls.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Goes through createFragment, so a fragment already held for this position is reused
            // rather than replaced.
            return createFragment(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            if (mPageReferenceMap.get(position).zoomableImageView.getPhotoBitmap() != null)
                mPageReferenceMap.get(position).zoomableImageView.getPhotoBitmap().recycle();
            hashmapOfBitmaps.remove(urls.get(position));
            mPageReferenceMap.get(position).zoomableImageView = null;
            mPageReferenceMap.remove(position);

        }

        private SparseArray<SlidePageFragment> mPageReferenceMap = new SparseArray<Slide.SlidePageFragment>();

        /**
         * Reuses the stored fragment or creates a new one, and in both cases reattaches the
         * gesture listener and stores it under the position.
         */
        public SlidePageFragment createFragment(int position)
        {
            SlidePageFragment fragment;
            if (mPageReferenceMap.get(position) != null)
            {
                fragment = mPageReferenceMap.get(position);
            }
            else
            {
                fragment = SlidePageFragment.newInstance(urls.get(position), position, fragmentLayout);
            }
            fragment.setGestureListener(gestureListener);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        /**
         * Never returns null for a valid position, because a missing fragment is created and
         * stored first.
         */
        public SlidePageFragment getFragment(int position)
        {
            if (mPageReferenceMap.get(position) == null)
            {
                createFragment(position);
            }
            return mPageReferenceMap.get(position);
        }
    }

    /**
     * @class SlidePageFragment fragment to create the page of an Image view
     */
    public static class SlidePageFragment extends Fragment
    {
        /**
         * Static, so the layout id from the most recent newInstance call applies to every
         * fragment's onCreateView.
         */
        private static int layoutId;
        private ZoomableImageView zoomableImageView;
        private ProgressBar progressbar;
        private View.OnTouchListener listener;
        private Bitmap pendingBitmap;

        ViewGroup rootView;

        /**
         * Factory method for creating a new instance of SlidePageFragment.
         *
         * @param url
         *            this fragments url.
         * @param position
         *            this fragments position.
         * @return SlidePageFragment instance with arguments set.
         */
        public static SlidePageFragment newInstance(String url, int position, int layoutID)
        {
            layoutId = layoutID;
            SlidePageFragment fragment = new SlidePageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {

            rootView = (ViewGroup) inflater.inflate(layoutId, container, false);
            zoomableImageView = (ZoomableImageView) rootView.findViewById(R.id.xmultimedia_slide_image);
            // The URL is set as the image view's tag and kept in the arguments, where
            // onImageViewRefreshed compares it with the loaded URL.
            zoomableImageView.setTag(getArguments().get("url"));
            progressbar = (ProgressBar) rootView.findViewById(R.id.xmultimedia_slide_Progress);

            // A listener has to be set before the view is created to be attached; createFragment
            // sets it right after construction.
            if (listener != null)
                rootView.setOnTouchListener(listener);

            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            // Applies an image that arrived before the views existed, then calls the activity's
            // hook just as a direct delivery does.
            if (pendingBitmap != null)
            {
                setImage(pendingBitmap);
                ((Slide) getActivity()).onImageViewRefreshed();
            }
        }

        /**
         * Sets the bitmap into ZoomabeleImageview
         *
         * @param bmp
         */
        public void setImage(Bitmap bmp)
        {

            // An image that arrives before onCreateView is kept until the views exist. The zoom
            // listener disables pager swiping while the image is zoomed.
            pendingBitmap = bmp;
            if (zoomableImageView == null)
                return;
            // Every new image gets the zoomListener, so pager swiping follows that image's zoom
            // state.
            zoomableImageView.setDefaultScale(0);
            zoomableImageView.setBitmap(bmp);
            zoomableImageView.setZoomListener(zoomListener);
            progressbar.setVisibility(View.INVISIBLE);
        }

        public ZoomableImageView getZoomImageView()
        {
            return zoomableImageView;
        }

        public void setGestureListener(View.OnTouchListener listener)
        {
            this.listener = listener;
        }
    }

    /**
     * Fallback decoder that reads the file with the ImageMagick bindings and transforms it when
     * its colorspace reports 12. It converts the result to a Bitmap with the caller's options and
     * writes the image back to the same path, so a later load of that cache file reads the
     * rewritten image. It returns null if any exception occurs.
     */
    public Bitmap getCMYKRGBBitmap(File f, final BitmapFactory.Options opts)
    {
        Bitmap bmp = null;
        try
        {
            ImageInfo ii = new ImageInfo(f.getAbsolutePath());
            MagickImage im = new MagickImage(ii);
            Log.d(TAG, "ColorSpace BEFORE => " + im.getColorspace());
            if (im.getColorspace() == 12)
            {
                boolean status = im.transformRgbImage(12);
                Log.d(TAG, "ColorSpace AFTER => " + im.getColorspace() + ", success = " + status);
            }
            bmp = MagickBitmap.ToBitmap(im, opts);
            if (bmp == null || bmp.getHeight() == -1)
            {
                Log.d(TAG, "magick bitmap conversion failed");
            }

            im.setFileName(f.getAbsolutePath());
            im.writeImage(ii);
            im.destroyImages();
        }
        catch (Exception e)
        {
            bmp = null;
        }
        return bmp;
    }

    /**
     * Acts only when the current URL's bitmap is in the soft map. It sets that bitmap as the
     * wallpaper, then writes a quality-90 JPEG to Pictures/"<app_label> Wallpaper.jpg" on external
     * storage, overwriting the same file each time. The wallpaper is set even when the card is
     * missing, and I/O and security errors are only printed.
     */
    private View.OnClickListener setAsWallPaperClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            try
            {
                String imageUrl = bind_url.get(selPos);
                if (hashmapOfBitmaps.get(imageUrl) != null)
                {
                    Bitmap bitmap = (Bitmap) hashmapOfBitmaps.get(imageUrl);
                    context.setWallpaper(bitmap);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    if (isSdcardPresent())
                    {
                        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
                        folder.mkdirs();
                        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + context.getResources().getString(R.string.app_label) + " Wallpaper.jpg");
                        f.createNewFile();
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(bytes.toByteArray());
                        fos.close();
                        showDialog(SAVED);
                        Slide.this.addTrackEvent("Multimedia" ,"Set As Wallpaper", imageUrl,0);
                    }
                    else
                    {
                        showDialog(NO_SDCARD);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException se)
            {
                se.printStackTrace();
            }
        }
    };

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED.
     */
    private static boolean isSdcardPresent()
    {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Called on a confirmed single tap and after every double tap.
     */
    public void onSingleTap()
    {

    }

    private ShareDialog shareArticleDialog;
    /**
     * Overwritten by each DownloadFilesTask constructor, so it follows the most recently requested
     * page rather than the last image that finished loading.
     */
    public String currentURLFetched;

    @Override
    public ShareData getData()
    {
        ShareData data = new ShareData();

        data.setName("I've shared a photo with you from the " + getResources().getString(R.string.app_name) + " Mobile App");

        data.setDescription("Check out this photo from " + getResources().getString(R.string.app_name));

        data.setUrlResource(currentURLFetched);

        data.setUrlImgThumbnail(currentURLFetched);

        data.setTwitterMessage("Check out this photo from " + getResources().getString(R.string.app_name) + " " + currentURLFetched);

        data.setEmailBody(data.getDescription() + "\n" + data.getUrlResource() + "\n" + "\n" + "Download the app here:" + "\n" + getResources().getString(R.string.download_url));

        data.setEmailSubject(data.getName());

        return data;
    }

    @Override
    public boolean isEmailEnabled()
    {
        // Each share channel is enabled only when its string resource is exactly "true"; any other
        // value disables it.
        return getResources().getString(R.string.shareEmailEnabled).equals("true") ? true : false;
    }

    @Override
    public boolean isFacebookEnabled()
    {
        return getResources().getString(R.string.shareFacebookEnabled).equals("true") ? true : false;
    }

    @Override
    public boolean isSMSEnabled()
    {
        return getResources().getString(R.string.shareSMSEnabled).equals("true") ? true : false;
    }

    @Override
    public boolean isTwitterEnabled()
    {
        return getResources().getString(R.string.shareTwitterEnabled).equals("true") ? true : false;
    }

    @Override
    public String getDialogTitle()
    {
        return "Share this picture";
    }

    /**
     * Shows the bitmap only if its URL equals the current page fragment's url argument. For
     * example, if the load for page 3 finishes after the user has swiped to page 4, the URLs
     * differ and nothing is shown, though the bitmap stays in the soft map. After
     * onDetachedFromWindow, imagePager is null and the call does nothing.
     */
    public synchronized void onImageViewRefreshed(String url, Bitmap bmp)
    {

        if (imagePager != null)
        {
            SlidePageFragment curImageFragment = imageAdapter.getFragment(imagePager.getCurrentItem());

            if (((String) curImageFragment.getArguments().get("url")).equals(url))
            {
                curImageFragment.setImage(bmp);
                onImageViewRefreshed();
            }
        }
    }

    /**
     * Hook that does nothing in this class. It runs after an image is placed in a page, either
     * here or from a fragment's onViewCreated.
     */
    public void onImageViewRefreshed()
    {

    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Clears the adapter and the static pager and then requests garbage collection; later
        // onImageViewRefreshed calls return early because imagePager is null.
        imageAdapter = null;
        imagePager = null;
        System.gc();
    }
}
