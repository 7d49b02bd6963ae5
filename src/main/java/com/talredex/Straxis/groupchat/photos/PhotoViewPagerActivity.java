/*
 * Shows a group's chat photos full screen in a swipeable pager, starting at the position given in
 * the intent extras, and keeps currentPhoto in step with the selected page. The top bar offers
 * close, share and, for permitted users, delete. Sharing goes through ShareDialog, which reads its
 * link and texts back from this activity as its ShareDataProvider. Deleting asks for confirmation,
 * posts a delete request for the current photo on a background task, and closes the activity once
 * the server answers with rc 0. Glide's bitmap pool is shrunk at start and emptied under memory
 * pressure.
 */
package com.talredex.Straxis.groupchat.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Photos;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PhotoViewPagerActivity extends BaseFrameActivity implements ShareDataProvider, View.OnClickListener {
    private ViewPager mPager;
    /**
     * Chat images
     */
    private ArrayList<Photos> photoList;
    /**
     * Photo shown on the current page
     **/
    private Photos currentPhoto = null;
    /**
     * Role of the signed-in user
     */
    private String userRole;
    /**
     * Index into photoList of the page opened first.
     */
    private int currentPosition;
    /**
     * Set each time instantiateItem builds a page; getData shares this URL only when the current
     * photo has none.
     */
    private String currentURLFetched;

    private RelativeLayout layoutTopBar;
    private RelativeLayout layoutBottomBar;
    /**
     * Whether the caller allows deleting these photos
     */
    private boolean isDeleteEnabled = true;
    /**
     * Group id, sent as gid in the delete request.
     */
    private String gid;

    private GroupMember groupMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_photo_pager);

        // Without extras nothing below runs: no adapter and no listeners, only the Glide setting.
        // With extras, key_photo_list and key_group_members must be present and position must
        // index the list, since all three are used without checks.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupMember = bundle.getParcelable("key_group_members");
            // getBoolean returns false when the key is missing, which overrides the field's
            // default of true.
            isDeleteEnabled = bundle.getBoolean("isDeleteEnabled");
            currentPosition = bundle.getInt("position");
            gid = bundle.getString("id");
            photoList = bundle.getParcelableArrayList("key_photo_list");
            currentPhoto = photoList.get(currentPosition);

            // instantiate objects
            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(new MyPagerAdapter());
            mPager.setCurrentItem(currentPosition);
            // Keeps currentPhoto on the page in view, since both delete and share read it.
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPhoto = photoList.get(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            layoutTopBar = (RelativeLayout) findViewById(R.id.layout_topbar);
            layoutBottomBar = (RelativeLayout) findViewById(R.id.layout_bottombar);

            ImageView ivDelete = (ImageView) findViewById(R.id.iv_delete);
            ImageView ivCancel = (ImageView) findViewById(R.id.common_topbar_leftarrow);
            ImageView ivShare = (ImageView) findViewById(R.id.common_topbar_sharebutton);

            // Role read from the inherited preferences, "" when unset, so an unset role counts as
            // non-student.
            userRole = mPrefs.getString("key_user_role", "");

            // the delete button is shown only to non-student leaders when the caller allows deleting
            if (groupMember.getRoleLabel().equals("Leader")) {
                if (isDeleteEnabled) {
                    if (userRole.equalsIgnoreCase("Student")) {
                        ivDelete.setVisibility(View.GONE);
                    } else {
                        ivDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    // always hide
                    ivDelete.setVisibility(View.GONE);
                }
            } else {
                ivDelete.setVisibility(View.GONE);
            }

            ivDelete.setOnClickListener(this);
            ivCancel.setOnClickListener(this);
            ivShare.setOnClickListener(this);
        }

        // set glide memory recycler
        Glide.get(this).getBitmapPool().setSizeMultiplier(0.3f);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the list cleared, getCount reports 0 if the adapter is asked again after destroy.
        photoList = null;
        mPager = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the bitmap pool off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(PhotoViewPagerActivity.this).getBitmapPool().clearMemory();
            }
        }).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs at the running-critical level and at every higher level, including the UI-hidden
        // and background levels.
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(PhotoViewPagerActivity.this).getBitmapPool().clearMemory();
                }
            }).start();
            Log.d(getClass().getSimpleName(), "Low memory level" + level);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage("Are you sure you want to delete the photo?");
                alertDialogBuilder.setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();

                                // Deletes the photo on the page in view at the time of confirming,
                                // which need not be the one opened first.
                                new DeletePhotoTask().execute(currentPhoto.getPhotoId());

                            }
                        });

                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.common_topbar_leftarrow:
                finish();
                break;
            case R.id.common_topbar_sharebutton:
                // Passes this activity as the provider, so the dialog builds its content from
                // getData and the enabled checks below.
                ShareDialog shareDialog = new ShareDialog(this, this);
                shareDialog.showDialog();
                break;
            default:
                break;
        }
    }

    /** The photo's image2x URL, else its image URL, or null when both are empty. */
    private static String shownUrl(Photos photo) {
        if (photo.getImage2x() != null && !photo.getImage2x().isEmpty())
            return photo.getImage2x();
        if (photo.getImage() != null && !photo.getImage().isEmpty())
            return photo.getImage();
        return null;
    }

    @Override
    public ShareData getData() {
        // Falls back to currentURLFetched, the URL of the last page the adapter built. That page
        // can be a neighbour built ahead of the one shown. url stays null if no page had a URL.
        String url = currentPhoto != null ? shownUrl(currentPhoto) : null;
        if (url == null) {
            url = currentURLFetched;
        }
        ShareData data = new ShareData();
        data.setName("I've shared a photo with you from the " + getResources().getString(R.string.app_name) + " Mobile App");
        data.setDescription("Check out this photo from " + getResources().getString(R.string.app_name));
        data.setUrlResource(url);
        data.setUrlImgThumbnail(url);
        data.setTwitterMessage("Check out this photo from " + getResources().getString(R.string.app_name) + " " + url);
        // The email body is the description, then the link, then the download link from resources.
        data.setEmailBody(data.getDescription() + "\n" + data.getUrlResource() + "\n\nDownload the app here:\n" + getResources().getString(R.string.download_url));
        data.setEmailSubject(data.getName());
        return data;
    }

    @Override
    public boolean isEmailEnabled() {
        // Each channel is on only when its string resource is exactly "true".
        return getResources().getString(R.string.shareEmailEnabled).equals("true");
    }

    @Override
    public boolean isFacebookEnabled() {
        return getResources().getString(R.string.shareFacebookEnabled).equals("true");
    }

    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals("true");
    }

    @Override
    public String getDialogTitle() {
        return "Share this picture";
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports 0 when the list is null or empty, so the pager shows no pages.
            return photoList != null && !photoList.isEmpty() ? photoList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, then added to the container below before the page is
            // returned.
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.groupchat_photo_viewpager_item, null, false);

            TouchImageView ivPhoto = (TouchImageView) view.findViewById(R.id.iv_photo);
            // A tap toggles the top bar for everyone. The bottom bar toggles only for leaders
            // (label checked in any case) whose role is not Student.
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle topbar and bottombar
                    layoutTopBar.setVisibility(layoutTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    if (groupMember.getRoleLabel().equalsIgnoreCase("Leader") && !userRole.equalsIgnoreCase("Student")) {
                        layoutBottomBar.setVisibility(layoutBottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                }
            });

            ((ViewPager) container).addView(view);

            // A photo with neither URL shows an empty view and leaves currentURLFetched unchanged.
            String url = photoList.get(position) != null ? shownUrl(photoList.get(position)) : null;
            if (url != null) {
                Constants.displayImage(ivPhoto, url,
                        (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight, true);
                currentURLFetched = url;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view built by instantiateItem.
            container.removeView((RelativeLayout) object);
        }

    }

    /**
     * Runs the delete request off the main thread and reports the outcome back on it.
     */
    class DeletePhotoTask extends AsyncTask<String, Void, String> {

        private String photoId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            photoId = params[0];
            return deletePhotoRequest(photoId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // rc 0 means the photo was deleted, so a toast shows and finish closes the viewer. Any
            // other rc shows the server's rm text, and an unparsable reply shows a generic toast.
            Group group = Constants.fromJson(result, Group.class);
            if (group != null) {
                if (group.getRc() == 0) {
                    Toast.makeText(getApplicationContext(), "Photo Deleted!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    Toast.makeText(getApplicationContext(), group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Unable to delete message.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the delete as an HTTP POST with an empty body; its parameters go in the URL built by
     * Constants.buildFeedUrl. Lines of the reply are joined without separators. On any failure the
     * exception is printed and whatever was read so far is returned, possibly an empty string.
     */
    private String deletePhotoRequest(String photoId) {
        StringBuilder response = new StringBuilder();
        // url parameters
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("gid", gid));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("pid", photoId));
        nameValuePairs.add(new BasicNameValuePair("action", "delete"));
        String url = Constants.buildFeedUrl(PhotoViewPagerActivity.this, R.string.group_photos_update_feed, nameValuePairs);

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        BufferedReader reader = null;
        try {
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity entity = httpResponse.getEntity();

            InputStream is = entity.getContent();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always runs: it closes the reader if one was opened and shuts down this client's
            // connections, since each call makes a new client.
            Utils.closeQuietly(reader);
            httpclient.getConnectionManager().shutdown();
        }
        return response.toString();
    }
}
