/*
 * Lets the user pick gallery images from a four-column grid, then either uploads them to a group
 * or returns their file paths to the caller. Intent extras choose the mode: multi-select with an
 * upload button, or single-select, where tapping a cell returns that image at once.
 * MediaScannerTask queries MediaStore in the background into images, and onPostExecute then
 * creates the adapter. The upload button reads the selection from that adapter, so before the scan
 * finishes it reports that nothing is selected. On upload, PhotoUploader posts the selected files
 * and reports back through onPhotoUpload, which on success bumps the group's unread count and goes
 * back to TabActivity.
 */
package com.talredex.Straxis.groupchat.photos;

import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.RecycleViewItemClickListener;
import com.talredex.Straxis.groupchat.TabActivity;
import com.talredex.Straxis.groupchat.adapters.MultipleImagePickerAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.MultipleImagePickerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleImagePickerActivity extends BaseFrameActivity implements View.OnClickListener, OnPhotoUploadListener {
    /**
     * Replaced on each upload click with the adapter's selection, or with null when no adapter
     * exists yet.
     */
    private List<MultipleImagePickerData> selectedImages = new ArrayList<>();
    private RecyclerView rvData;
    private MultipleImagePickerAdapter adapter;
    private ProgressDialog pDialog;
    private TextView btnUpload;
    /**
     * Never changed here, so "0" is always sent as msid.
     */
    private String messageId = "0";
    private String action;
    /**
     * Never changed here, so "0" is always sent as islph.
     */
    private String imageNo = "0";
    /**
     * When false, the selected paths go back to the caller as a result and nothing is uploaded.
     */
    private boolean isUpload = true;
    private ImageView imgNoMedia;
    /**
     * Also decides whether a single tap returns a result and whether the upload button is shown.
     */
    private boolean isMultiSelect = true;
    /**
     * Written by MediaScannerTask on a background thread and read on the main thread; it is null
     * until the scan finishes and again after onDestroy.
     */
    private List<MultipleImagePickerData> images = null;
    /**
     * Read from the "key_group_members" extra; the upload parameters and onPhotoUpload both
     * dereference it.
     */
    private GroupMember groupMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_custom_gallery);
        setActivityTitle("Select Photos");
        Intent intent = getIntent();
        // Both mode flags default to true when the caller leaves out the extra.
        isMultiSelect = intent.getBooleanExtra(Constants.KEY_MULTI_SELECT, true);
        isUpload = intent.getBooleanExtra(Constants.KEY_UPLOAD, true);
        groupMember = intent.getParcelableExtra("key_group_members");
        Glide.get(this).getBitmapPool().setSizeMultiplier(0.3f);
        init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MultipleImagePickerActivity.this).getBitmapPool().clearMemory();
            }
        }).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(MultipleImagePickerActivity.this).getBitmapPool().clearMemory();
                }
            }).start();
            Log.d(getClass().getSimpleName(), "Low memory level" + level);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting rvData to null makes a scan that is still running return early in onPostExecute
        // instead of touching destroyed views.
        if (rvData != null) {
            rvData.removeAllViews();
            rvData = null;
        }
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        if (images != null) {
            images.clear();
        }
        images = null;
        adapter = null;
        System.gc();
    }

    private void init() {
        rvData = findViewById(R.id.rv_data);
        imgNoMedia = findViewById(R.id.imgNoMedia);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvData.setLayoutManager(gridLayoutManager);
        rvData.setHasFixedSize(true);
        btnUpload = findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(this);
        if (!isMultiSelect) {
            rvData.addOnItemTouchListener(new RecycleViewItemClickListener(this, new RecycleViewItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String selImage = "file://" + images.get(position).sdcardPath;
                    Intent intent = new Intent();
                    intent.putExtra("image", selImage);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }));

        }
        // Starts the gallery scan; the grid stays empty until onPostExecute sets the adapter.
        new MediaScannerTask().execute();
    }

    /**
     * get image path from sdcard
     *
     * @return List<MultipleImagePickerData>
     */
    private List<MultipleImagePickerData> getGalleryPhotos() {
        List<MultipleImagePickerData> galleryList = new ArrayList<>();
        try {
            // Only the DATA path is read into items; _ID serves only as the ascending sort key,
            // which the reverse below turns into newest first.
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            Cursor imagecursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, MediaStore.Images.Media._ID);
            // An empty cursor yields an empty list; any exception is printed and whatever was
            // collected up to that point is still returned.
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    MultipleImagePickerData item = new MultipleImagePickerData();
                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    galleryList.add(item);
                }
            }
            imagecursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(galleryList);//reverse for latest image first
        return galleryList;
    }

    @Override
    public void onPhotoUpload(String response) {
        // Gson returns null for empty input, and malformed input is treated the same way; both
        // lead to the generic failure toast.
        Group group = Constants.fromJson(response, Group.class);
        if (group != null) {
            // An rc of 0 means success; any other value shows the server's rm text and leaves the
            // picker open.
            if (group.getRc() == 0) {
                Toast.makeText(this, "Photo added successfully.", Toast.LENGTH_SHORT).show();
                Constants.isMessageUpdate = true;
                // Adds one to the member's local unread count, for example 3 becomes 4, and stores
                // the new value through GroupDB with the flag false.
                int unreadCount = groupMember.getUnreadCount();
                unreadCount++;
                groupMember.setUnreadCount(unreadCount);
                GroupDB.incrementUnreadCount(groupMember.getGroupId(), unreadCount, false);
                Intent intent = new Intent(this, TabActivity.class);
                intent.putExtra("key_group_members", groupMember);
                // CLEAR_TOP reuses an existing TabActivity in the task and removes the activities
                // above it, including this picker.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, group.getRm(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Unable to add photo.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                selectedImages = adapter != null ? adapter.getSelectedImages() : null;
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    if (isUpload) {
                        // The feed URL and these form fields go to PhotoUploader together with the
                        // selected images; gid comes from the group member passed in.
                        String url = Constants.buildFeedUrl(context, R.string.group_photos_create_feed);
                        Map<String, String> params = new HashMap<>();
                        params.put("i", getResources().getString(R.string.instanceName));
                        params.put("uid", Constants.GroupUID);
                        params.put("gid", groupMember.getGroupId());
                        params.put("Photo", "image");
                        params.put("msid", messageId);
                        params.put("islph", imageNo);
                        // The activity is passed as both the context and the OnPhotoUploadListener
                        // that receives the server response.
                        PhotoUploader photoUploader = new PhotoUploader(this, this, Constants.TYPE_PHOTO_GALLERY, url, params, selectedImages);
                        photoUploader.execute();
                    } else {
                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> imagesPath = new ArrayList<>();
                        for (int i = 0; i < selectedImages.size(); i++) {
                            imagesPath.add("file://" + selectedImages.get(i).sdcardPath);
                            images.add(selectedImages.get(i).sdcardPath);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("images_path", imagesPath);
                        intent.putExtra("images", images);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Please select images to upload.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Loads the gallery photos in the background and shows them in the grid.
     */
    class MediaScannerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            images = getGalleryPhotos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onDestroy has already cleared the views, so the result is dropped.
            if (rvData == null) {
                return;
            }
            // In both branches the upload button's visibility depends only on isMultiSelect; an
            // empty gallery also hides the grid and shows the no-media image.
            if (images != null && !images.isEmpty()) {
                imgNoMedia.setVisibility(View.GONE);
                adapter = new MultipleImagePickerAdapter(images, isMultiSelect);
                rvData.setAdapter(adapter);
                if (isMultiSelect) {
                    btnUpload.setVisibility(View.VISIBLE);
                } else {
                    btnUpload.setVisibility(View.GONE);
                }
            } else {
                if (isMultiSelect) {
                    btnUpload.setVisibility(View.VISIBLE);
                } else {
                    btnUpload.setVisibility(View.GONE);
                }
                imgNoMedia.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.GONE);
            }
        }
    }
}
