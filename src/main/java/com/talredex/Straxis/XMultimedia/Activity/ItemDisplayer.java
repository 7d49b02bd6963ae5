/*
 * Shows the media list of one multimedia category, which arrives in the intent, so nothing is
 * fetched from the network. Audio links (mp3 or m4a) get rows with an inline play control, and
 * other links get rows with a thumbnail and an optional date. Row taps are routed by file
 * extension: PDFs are downloaded or opened, audio plays inline only when accessibility is enabled,
 * and anything else opens in URLWebView. The play button and that accessibility path both call
 * playAudio, which drives one shared AudioPlayer. Player state comes back as handler messages,
 * which store the playing position and mode in the adapter and redraw the list.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.AudioPlayer;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemDisplayer extends BaseRetrieveListActivity {

    protected static final String TAG = "ItemDisplayer";
    /**
     * Set from the intent in onCreate before setList runs. The adapter, getItemViewType, click
     * routing and playAudio all index this same list by position.
     */
    public ArrayList<MultimediaFeed.Feed.Media> medias;
    /**
     * Position of the row whose audio was last requested. The handler copies it into the adapter
     * with each mode change, so it must be set before a player message arrives.
     */
    protected int selItemPos;
    private AudioPlayer audioPlayer;
    private CustomAdapter customAdapter;
    private ImageLoader imageLoader;
    /**
     * Read from boolean resources in onCreate; only ordinary rows check it before showing a date.
     */
    private boolean showcreatedDate = false;
    /**
     * When true, non-PDF, non-audio links also pass useBrowser to URLWebView.
     */
    private boolean showBrowser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showcreatedDate = getResources().getBoolean(R.bool.showcreatedDate);
        showBrowser = getResources().getBoolean(R.bool.showBrowser);
        // Falls back to the multimedia heading when the caller passes no title.
        String title = getIntent().getStringExtra("Title");
        if (title == null)
            title = getResources().getString(R.string.multimediaheading);

        setText(title);

        // setList must come after this line because it hands the adapter this list.
        medias = getIntent().getParcelableArrayListExtra("medias");
        setList();

        // Receives the same handler whose messages 0, 1 and 2 update the row state in the adapter.
        audioPlayer = new AudioPlayer(context, handler);
        imageLoader = new ImageLoader(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on leave stops playback while the screen is not shown; the null check covers a
        // pause before onCreate set the player.
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped and cleaned up only here, so the player lives as long as this screen.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.cleanUp();
        }
    }

    /**
     * Empty because the media list comes ready-made in the intent, not from a download.
     */
    @Override
    protected void retreiveFeed() {
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
    }

    /**
     * Picks one of two row layouts per item from the link's extension and paints the play state
     * held in currentPlayingPos and mode.
     */
    class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed.Media> {

        private static final int ORDINARY_VIEW = 0;
        private static final int PLAYER_VIEW = 1;
        private Activity context;
        private int resourceID;
        /**
         * -1 marks no row as playing, so no row shows the pause or loading state until playAudio
         * sets a position.
         */
        private int currentPlayingPos = -1;
        /**
         * Holds the last player event from the handler. Its values match the handler cases; -1
         * matches no case, so the row keeps its default play look.
         */
        private int mode = -1;

        public CustomAdapter(Context context, int textViewResourceId,
                List<MultimediaFeed.Feed.Media> objects) {
            super(context, textViewResourceId, objects);
            this.context = (Activity) context;
            resourceID = textViewResourceId;
        }

        /**
         * Rows are recycled, so each branch resets every view it touches (drawable, visibility,
         * text) before applying item state. Otherwise a reused row would keep the state of the
         * item it showed before.
         */
        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            final View row;
            switch (getItemViewType(position)) {

                case PLAYER_VIEW:
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) getContext()
                                .getApplicationContext().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                        row = inflater.inflate(R.layout.common_podcast_row, null);
                    } else {
                        row = convertView;
                    }
                    TextView desc = (TextView) row.findViewById(R.id.common_podcast_desc);
                    // The date line shows only if createdOn parses as "yyyy-MM-dd HH:mm:ss"; a
                    // missing, empty or unparsable value hides it. Unlike ordinary rows, this
                    // branch ignores showcreatedDate.
                    String createOn = getItem(position).getCreatedOn();
                    if (createOn != null && !createOn.isEmpty()) {
                        desc.setVisibility(View.VISIBLE);
                        try {
                            SimpleDateFormat sdfIn = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat sdfOut = new SimpleDateFormat(
                                    "EEE, MMM dd yyy");
                            Date date = sdfIn.parse(createOn);

                            desc.setText(sdfOut.format(date));
                        } catch (ParseException e) {
                            desc.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else
                        desc.setVisibility(View.GONE);

                    TextView label = (TextView) row.findViewById(R.id.common_podcast_title);
                    label.setText(getItem(position).getTitle());

                    ImageView play = (ImageView) row.findViewById(R.id.common_podcast_play);
                    // The play drawable is reset first, then overridden below only for the current
                    // playing row.
                    play.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.playbutton));
                    play.setOnClickListener(playButtonListener);
                    // The position is stored as the tag because one shared listener serves every
                    // row; playButtonListener parses it back.
                    play.setTag(position);
                    play.setVisibility(View.VISIBLE);

                    ProgressBar loadingPlayer = (ProgressBar) row
                            .findViewById(R.id.common_podcast_loadingplayer);

                    // Hidden by default; only mode 2 on the playing row shows the spinner and
                    // hides the button.
                    loadingPlayer.setVisibility(View.INVISIBLE);
                    // Only the row at currentPlayingPos reflects the player: mode 0 shows pause,
                    // mode 1 shows play, and mode 2 shows loading.
                    if (position == currentPlayingPos) {
                        switch (mode) {
                            case 0:
                                play.setBackgroundDrawable(context.getResources()
                                        .getDrawable(R.drawable.pausebutton));
                                break;
                            case 1:
                                play.setBackgroundDrawable(context.getResources()
                                        .getDrawable(R.drawable.playbutton));
                                break;
                            case 2:
                                loadingPlayer.setVisibility(View.VISIBLE);
                                play.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                    break;
                case ORDINARY_VIEW:
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflates the layout passed to the constructor, which is
                        // common_imgnormal_row here.
                        row = inflater.inflate(resourceID, null);
                    } else {
                        row = convertView;
                    }
                    TextView title = (TextView) row
                            .findViewById(R.id.common_imgnormalrow_Entry);
                    ImageView thumbnail = (ImageView) row
                            .findViewById(R.id.common_imgnormalrow_Image);
                    TextView createdDate = (TextView) row
                            .findViewById(R.id.common_imgnormalrow_date);

                    title.setText(getItem(position).getTitle());

                    // A missing or empty thumbnail URL hides the image view, so recycled rows show
                    // no stale picture.
                    String thumb_url = getItem(position).getThumbUrl();
                    if (thumb_url != null && !thumb_url.isEmpty()) {
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setTag(thumb_url);
                        imageLoader.displayImage(thumb_url, ItemDisplayer.this, thumbnail,
                                new ImageLoader.ImageConfig() {

                                    @Override
                                    public boolean isFixAspect() {
                                        return false;
                                    }

                                    // Width and height are both 60 dp converted to pixels, for
                                    // example 120 px on a screen whose density is 2. With
                                    // isFixAspect false, both are given as a fixed square box.
                                    @Override
                                    public int getWidth() {
                                        return (int) TypedValue
                                                .applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        60,
                                                        getResources()
                                                                .getDisplayMetrics());
                                    }

                                    @Override
                                    public int getHeight() {
                                        return (int) TypedValue
                                                .applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP,
                                                        60,
                                                        getResources()
                                                                .getDisplayMetrics());

                                    }
                                }, true, -1);

                    } else
                        thumbnail.setVisibility(View.GONE);

                    String cr_Date = getItem(position).getCreatedOn();
                    // Shown only when the resource flag is on and the date parses; a parse failure
                    // hides the view and logs the stack trace.
                    if (showcreatedDate && cr_Date != null && !cr_Date.isEmpty()) {
                        SimpleDateFormat sdfIn = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            Date orDate = sdfIn.parse(cr_Date);
                            SimpleDateFormat sdfOut = new SimpleDateFormat(
                                    "EEE, MMM dd yyy");

                            createdDate.setText(sdfOut.format(orDate));
                            createdDate.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            createdDate.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else
                        createdDate.setVisibility(View.GONE);
                    break;

                // Not reached with the two types above, since getItemViewType returns only
                // PLAYER_VIEW or ORDINARY_VIEW.
                default:
                    row = convertView;
                    break;
            }
            // Padding is reset to zero on rows that are not last because a recycled row that once
            // was last would keep its extra bottom space. The wheel bottom bar layout leaves
            // padding alone.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == getCount() - 1) {
                    // if last item, add bottommargin to compensate the BottomBar
                    // height
                    int bottomPadding = Utils.dipConverter(context, 40f);
                    row.setPadding(0, 0, 0, bottomPadding);
                } else
                    row.setPadding(0, 0, 0, 0);
            }
            return ((BaseActivity) context).getCustomRow(context, row);
        }

        /**
         * Two view types let the ListView recycle player rows and ordinary rows separately.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            // Extension match ignores case, so "MP3" and "m4a" both give a player row; the click
            // handler uses the same test.
            String url = medias.get(position).getLink();
            String extension = Utils.getFileExtension(url);
            if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a"))
                return PLAYER_VIEW;
            else
                return ORDINARY_VIEW;

        }

        /**
         * Called only from the handler, so position and mode change together after a player event.
         */
        public void setCurrentPlayingMode(int currentPlayingPos, int mode) {
            this.currentPlayingPos = currentPlayingPos;
            this.mode = mode;
        }

        /**
         * Only the position changes here; mode keeps its previous value until the handler sets a
         * new one.
         */
        public void setCurrentPlayingPos(int currentPlayingPos) {
            this.currentPlayingPos = currentPlayingPos;
        }

        public int getCurrentPlayingPos() {
            return currentPlayingPos;
        }
    }

    @Override
    protected void setList() {
        // The adapter wraps the medias list itself, so the handler's notifyDataSetChanged redraws
        // from it.
        customAdapter = new CustomAdapter(this, R.layout.common_imgnormal_row, medias);
        listView.setAdapter(customAdapter);
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        // Routing is by extension of the media link, checked in order: pdf, then mp3 or m4a, then
        // everything else.
        String url = medias.get(position).getLink();
        String extension = Utils.getFileExtension(url);
        if (extension.equalsIgnoreCase("pdf")) {
            // Fallback name used when the URL is malformed. Otherwise the last path segment is
            // used, so a path of /files/report.pdf gives report.pdf.
            String fileName = "pdfFile.pdf";

            try {
                fileName = new File(new URL(url).getPath()).getName();

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // The file goes under external storage in a folder named after the package, so an
            // earlier download of the same name is reused.
            String filePath = Environment.getExternalStorageDirectory() + File.separator
                    + getPackageName() + File.separator + fileName;
            final DownloadPdfTask dnldPdf = new DownloadPdfTask(this, url, filePath);
            // checking any viewer installed on user's phone
            if (Utils
                    .isIntentAvailable(this, Intent.ACTION_VIEW, "application/pdf"))
            {
                File file = new File(filePath);

                // A download starts only if the file is absent, the file name is non-empty and the
                // URL is longer than 10 characters.
                if (!file.exists() && fileName.length() > 0
                        && url.length() > 10)
                {
                    try {
                        dnldPdf.execute(getApplication());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // If the file exists it is handed straight to the PDF viewer. If it is absent
                    // but fails the checks above, nothing happens.
                    if (file.exists())
                        dnldPdf.checkPDFApp(file);
                }
            } else {
                dnldPdf.noPdfViewer();
            }

        } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
           // When accessibility is off, tapping an audio row does nothing; playback then goes
           // through the row's play button.
           if(ApplicationController.isAccessibilityEnabled()) playAudio(position);
        } else {
            // The result of the web view activity is not handled, since this class defines no
            // onActivityResult.
            Intent intent = new Intent(ItemDisplayer.this, URLWebView.class);
            intent.putExtra("Link", url);
            if (showBrowser)
                intent.putExtra("useBrowser", true);
            intent.putExtra("Callingfrom", "Multimedia");
            intent.putExtra("Title", medias.get(position).getTitle());
            startActivityForResult(intent, 0);
        }
    }

    private View.OnClickListener playButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView; it is parsed back into selItemPos
            // before playback.
            selItemPos = Integer.parseInt(v.getTag().toString());
            playAudio(selItemPos);
        }
    };

    /**
     * Tapping the loaded URL toggles it: playing becomes paused with event 1, and paused resumes
     * with event 0. A loaded URL that is neither playing nor paused causes no change. A different
     * URL is prepared, and this method sends no event for it, so that row changes only when the
     * handler later receives one.
     */
    public void playAudio(int position) {
        selItemPos = position;
        // The adapter learns the new position at once, but it redraws only when a handler message
        // calls notifyDataSetChanged.
        customAdapter.setCurrentPlayingPos(selItemPos);
        String url = medias.get(selItemPos).getLink();
        if (audioPlayer.getUrl() != null && audioPlayer.getUrl().equals(url)) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                handler.sendEmptyMessage(1);
            } else if (audioPlayer.isPaused()) {

                audioPlayer.play(audioPlayer.getUrl());
                handler.sendEmptyMessage(0);

            }
        } else {
            // Preparation errors are only logged, so a bad URL leaves the list state unchanged.
            try {
                audioPlayer.prepare(url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    // Player events: 0 = playing, 1 = paused, 2 = loading
    Handler handler = new Handler(new Handler.Callback() {

        // Each case records selItemPos with its mode and redraws the list. Unknown codes return
        // false and leave the message unconsumed.
        @Override
        public boolean handleMessage(Message msg) {
            boolean isConsumed = false;
            switch (msg.what) {
                case 0:
                    customAdapter.setCurrentPlayingMode(selItemPos, 0);
                    customAdapter.notifyDataSetChanged();
                    isConsumed = true;
                    break;

                case 1:
                    customAdapter.setCurrentPlayingMode(selItemPos, 1);
                    customAdapter.notifyDataSetChanged();
                    isConsumed = true;
                    break;

                case 2:
                    customAdapter.setCurrentPlayingMode(selItemPos, 2);
                    customAdapter.notifyDataSetChanged();
                    isConsumed = true;
                    break;
            }
            return isConsumed;
        }

    });

}
