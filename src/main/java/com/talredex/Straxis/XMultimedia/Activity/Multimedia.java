/*
 * Lists the multimedia categories of one module and opens the chosen one in a screen matched to
 * its type. Each resume runs retreiveFeed, which downloads the feed through DownloadOrRetreiveTask
 * only while the parser still holds no feeds. Both paths end in onFeedRetrevied, and status 200
 * leads to setList. setList reads the parsed categories into multimediadata, which the adapter and
 * click handling index by position. When there is exactly one category and showSingleItem is off,
 * the list is skipped and that category opens directly.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Multimedia extends BaseRetrieveListActivity {
    private static final String TAG = "Multimedia";
    /**
     * Module ID from the intent, defaulting to ActivityPicker.MULTIMEDIA. It is sent as the mid
     * feed parameter and passed on to image and photostream screens.
     */
    private int callingFromModule;
    /**
     * Created once per activity, so its parsed feeds persist across resumes and stop later
     * reloads.
     */
    private MultimediaFeedParser parser = new MultimediaFeedParser();
    /**
     * Filled only in setList and cleared in onDestroy, so click handling assumes setList has run.
     */
    private ArrayList<MultimediaFeed.Feed> multimediadata;
    /**
     * Despite the name, it controls whether a lone category is still shown as a list (true) or
     * opened directly (false).
     */
    private boolean showSingleItem = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showSingleItem = getResources().getBoolean(R.bool.showSingleInstagramItem);
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.MULTIMEDIA);
        String stitle = getIntent().getStringExtra("Title");
        if (stitle == null)
            stitle = getString(R.string.multimediaheading);
        setText(stitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume is cheap after the first load, because retreiveFeed skips the
        // download once the parser has data.
        retreiveFeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multimediadata=null;
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        // An empty parser feed list means no successful parse yet. Otherwise the cached data is
        // reused by faking status 200.
        if (parser.getFeed().getFeeds().isEmpty()) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mid", "" + callingFromModule));
            // The task name joins "Multimedia_" with the module ID, so module 7 gives
            // "Multimedia_7". The feed URL comes from the multimediaFeed resource plus the mid
            // parameter.
            downloadTask = new DownloadOrRetreiveTask(this, "Multimedia_"
                    + callingFromModule, null, Utils.buildFeedUrl(
                            getApplicationContext(), R.string.multimediaFeed,
                            nameValuePairs), parser, false, this);
            downloadTask.execute();
        } else
            onFeedRetrevied(200);
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // Only status 200 counts as success. Any other code hides the spinner and shows DIALOG_NO_DATA.
        if (statusCode == 200) {
            setList();
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(DIALOG_NO_DATA);
        }
    }

    @Override
    protected void setList() {
        multimediadata = parser.getFeed().getFeeds();
        // Uses common_normal_row, which shows only the category name.
        listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, multimediadata));
        // A single category is opened directly
        if (!showSingleItem && listView.getCount() == 1) {
            listView.setVisibility(View.INVISIBLE);

            // The row is built with a null parent only to supply a view to onListClicked. This
            // screen finishes with no transition first, so going back from the opened category
            // skips this list.
            View selectedView = listView.getAdapter().getView(0, null, null);
            finish();
            overridePendingTransition(0, 0);
            onListClicked(0, selectedView);

        } else {
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            setListPositon();
        }
        // Hidden in both branches; INVISIBLE here versus GONE on failure.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position,
            long id) {
        onListClicked(position, v);

    }

    private void onListClicked(int position, View v) {
        // The type string picks the target screen, compared without case against resource strings
        // in order; the first match wins. A type matching none opens nothing but is still tracked.
        String type = multimediadata.get(position).getType();
        // A tracking event with the category name is sent before any routing, even for unmatched
        // types.
        addTrackEvent("Multimedia",
                "Selected " + multimediadata.get(position).getName(),
                multimediadata.get(position).getName(), 0);
        if (type.equalsIgnoreCase(getResources().getString(R.string.imagetype))) {
            Intent detail = new Intent(this, ImageGrid.class);
            Log.d(TAG, "image started");
            detail.putExtra("pos", position);
            detail.putExtra("ModuleID", callingFromModule);
            detail.putExtra("calledfrom", "Multimedia");
            detail.putExtra("Title", multimediadata.get(position).getName());
            startActivityForResult(detail, 0);
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.flickrtype))) {
            Intent detail = new Intent(this, ImageGrid.class);
            Log.d(TAG, "flickr started");
            detail.putExtra("pos", position);
            detail.putExtra("ModuleID", callingFromModule);
            detail.putExtra("calledfrom", "Multimedia");
            detail.putExtra("fetchFrom", "flickr");
            detail.putExtra("Title", multimediadata.get(position).getName());
            startActivityForResult(detail, 0);
        } else if (type.equalsIgnoreCase("Media")) {
            // The category's media list is handed over whole in the intent, since ItemDisplayer
            // does no download of its own.
            Intent detail = new Intent(this, ItemDisplayer.class);
            detail.putExtra("Title", multimediadata.get(position).getName());
            detail.putParcelableArrayListExtra("medias", multimediadata.get(position)
                    .getMedias());
            startActivityForResult(detail, 0);
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.utube))) {
            String url = multimediadata.get(position).getURL();
            Intent detail = new Intent(this, VideoList.class);
            detail.putExtra("url", url);
            detail.putExtra("position", position);
            detail.putExtra("Title", multimediadata.get(position).getName());
            detail.putExtra("calledfrom", "Multimedia");
            startActivityForResult(detail, 0);
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.vimeo))) {
            String url = multimediadata.get(position).getURL();
            Intent detail = new Intent(this, VimeoList.class);
            detail.putExtra("url", url);
            detail.putExtra("calledfrom", "Multimedia");
            detail.putExtra("Title", multimediadata.get(position).getName());
            startActivityForResult(detail, 0);
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.instagram))
                || type.equalsIgnoreCase(getResources().getString(R.string.smugmug))) {
            Intent detail = new Intent(this, Photostream.class);
            detail.putExtra("categoryId", multimediadata.get(position).getID());
            detail.putExtra("categoryType", type);
            detail.putExtra("ModuleID", callingFromModule);
            detail.putExtra("Title", multimediadata.get(position).getName());
            detail.putExtra("calledfrom", "Multimedia");
            startActivityForResult(detail, 0);
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.linktype))) {
            // Link categories are split by the URL's file extension, compared without case.
            String url = multimediadata.get(position).getURL();

            String extension = Utils.getFileExtension(url);

            // PDF links follow the same naming and download rules as in ItemDisplayer: the name
            // must be non-empty and the URL longer than 10 characters before a download starts.
            if (extension.equalsIgnoreCase("pdf")) {
                String fileName = "pdfFile.pdf";

                try {
                    fileName = new File(new URL(url).getPath()).getName();

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                String filePath = Environment.getExternalStorageDirectory()
                        + File.separator + getPackageName() + File.separator
                        + fileName;
                final DownloadPdfTask dnldPdf = new DownloadPdfTask(this, url,
                        filePath);
                // checking any viewer installed on user's phone
                if (Utils.isIntentAvailable(this, Intent.ACTION_VIEW,
                        "application/pdf")) {
                    File file = new File(filePath);
                    // The download starts only for an absent file; an existing one opens directly
                    // through checkPDFApp.
                    if (!file.exists() && fileName.length() > 0
                            && url.length() > 10) {
                        try {
                            dnldPdf.execute(getApplication());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (file.exists())
                            dnldPdf.checkPDFApp(file);
                    }
                } else {
                    dnldPdf.noPdfViewer();
                }

            } else if (extension.equalsIgnoreCase("mp4")
                    || extension.equalsIgnoreCase("mp3")
                    || extension.equalsIgnoreCase("m4a")) {
                try {
                    Intent newintent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(url);
                    newintent.setDataAndType(data, "audio/*");
                    startActivity(newintent);
                } catch (Exception e) {
                    createAudioPlayerDialog().show();
                }
            } else {
                Intent intent = new Intent(this, URLWebView.class);
                intent.putExtra("Link", url);
                intent.putExtra("Callingfrom", "Multimedia");
                intent.putExtra("Title", multimediadata.get(position).getName());
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Built anew on each failure and shown by the caller. Cancel only dismisses, and the positive
     * button searches the store for mp3 player apps.
     */
    protected AlertDialog createAudioPlayerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Audio Player");
        builder.setMessage(getString(R.string.audio_problem_msg));
        builder.setCancelable(true);
        builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri marketUri = Uri
                        .parse("market://search?q=mp3+player&c=apps");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        marketUri);
                try {
                    // Catching ActivityNotFoundException keeps a device without a store app from
                    // crashing; the failure is only logged.
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No app can open the market link", e);
                }

            }
        }).setIcon(android.R.drawable.ic_media_play);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        return builder.create();
    }

    /**
     * One row per category with its name; it reads names from multimediadata, the same list passed
     * to the constructor.
     */
    class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed> {

        private Activity context;
        private int resourceID;

        public CustomAdapter(Context context, int textViewResourceId,
                List<MultimediaFeed.Feed> objects) {
            super(context, textViewResourceId, objects);
            this.context = (Activity) context;
            resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(resourceID, null);
            }

            // Only the last row gets extra bottom padding, and others are reset to zero because
            // recycled rows may have been last before. The wheel bottom bar layout leaves padding
            // as inflated.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == getCount() - 1) {
                    // if last item, add bottommargin to compensate the BottomBar
                    // height
                    int bottomPadding = Utils.dipConverter(context, 40f);
                    row.setPadding(0, 0, 0, bottomPadding);
                } else
                    row.setPadding(0, 0, 0, 0);
            }
            TextView label = (TextView) row
                    .findViewById(R.id.common_normalrow_Entry);
            label.setText(multimediadata.get(position).getName());
            return ((BaseActivity) context).getCustomRow(context, row);
        }
    }
}
