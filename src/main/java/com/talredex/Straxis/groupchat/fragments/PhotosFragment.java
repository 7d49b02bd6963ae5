/*
 * Entry screen for a group's photos. On the first resume it fetches the photo list, then opens the
 * photo grid or the pending-photos screen, or shows an empty layout with an add-photo action.
 * Adding a photo offers either camera capture into a temporary file or a separate multi-image
 * picker. A successful camera capture is uploaded by PhotoUploader, which calls back
 * onPhotoUpload. mCurrentPhotoPath is the state shared by createImageFile, onActivityResult and
 * onPhotoUpload. It is kept across recreation through onSaveInstanceState, so the capture file can
 * still be found and deleted afterwards.
 */
package com.talredex.Straxis.groupchat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.PhotosResponse;
import com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity;
import com.talredex.Straxis.groupchat.photos.OnPhotoUploadListener;
import com.talredex.Straxis.groupchat.photos.PendingPhotosActivity;
import com.talredex.Straxis.groupchat.photos.PhotoGridActivity;
import com.talredex.Straxis.groupchat.photos.PhotoUploader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotosFragment extends Fragment implements AdapterView.OnItemClickListener, OnPhotoUploadListener {

    private ProgressBar progressBar;
    private PhotosResponse photosResponse;
    private Activity activity;
    private LinearLayout layoutMediaContent;
    private GroupMember groupMember;
    private TextView tvAddPhoto;
    private String mCurrentPhotoPath;

    private boolean firstLaunch;

    /**
     * Receives the photo list requested by retrieveFeed. Any response hides the spinner and shows
     * the add action, but only HTTP 200 is examined further. With rc 0, a non-empty list opens the
     * grid and an empty list shows the content layout. With any other rc, an unapproved count of
     * "0" shows the content layout, and any other count opens the pending-photos screen.
     */
    private OnGsonRetreivedListener listener = new OnGsonRetreivedListener() {

        @Override
        public void onGsonReceived(Object modelData, int responseCode) {

            tvAddPhoto.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            if (responseCode == 200) {
                photosResponse = (PhotosResponse) modelData;

                if (photosResponse.getRc() == 0) {

                    if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty()) {

                        // Starting an activity from a fragment needs it to be attached. The
                        // response can arrive after the user has left, so the check prevents
                        // starting a screen in that case.
                        if (isAdded()) {
                            Intent intent = new Intent(activity, PhotoGridActivity.class);
                            intent.putExtra("key_group_members", groupMember);
                            startActivity(intent);

                        }
                    } else {
                        layoutMediaContent.setVisibility(View.VISIBLE);
                    }
                } else {

                    // The unapproved count is compared as a string, so only the exact text "0"
                    // (case aside) counts as none.
                    if (photosResponse.getUnApprovedPhotoCount().equalsIgnoreCase("0")) {
                        layoutMediaContent.setVisibility(View.VISIBLE);
                    }else{
                        if (isAdded()) {
                            Intent intent = new Intent(activity, PendingPhotosActivity.class);
                            intent.putExtra("key_group_members", groupMember);
                            startActivity(intent);

                        }

                    }
                }

            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.groupchat_photo, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        groupMember = getArguments().getParcelable("key_group_members");
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }

        // Reset on each creation so that onResume fetches only once per creation.
        firstLaunch = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app runs in another activity, and this fragment may be recreated before the
        // result arrives. Saving the path lets onCreate restore it.
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: the first resume fetches, and the grid activity opens. When the user returns,
        // firstLaunch is false, so the grid is not reopened in a loop.
        if (firstLaunch) {

            if (Constants.isInternetAvailable(getActivity())) {
                retrieveFeed();

            } else {
                Toast.makeText(activity, "No network connection.", Toast.LENGTH_SHORT).show();
            }
        }

        firstLaunch = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutMediaContent = (LinearLayout) activity.findViewById(R.id.layout_photo_content);

        tvAddPhoto = (TextView) activity.findViewById(R.id.tv_add_photo);

        // The spinner starts hidden. retrieveFeed shows it, and the listener hides it again.
        progressBar = (ProgressBar) activity.findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);

        tvAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Sends an analytics screen name formatted with the group id and name, once per
        // onActivityCreated.
        ApplicationController.sendTrackerAppScreen(String.format(Constants.GA_GROUP_HOME_SCREEN_PHOTOS, groupMember.getGroupId(), groupMember.getName()));

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(activity, "Item Clicked: " + i, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request CAMERA is the camera capture from selectImage. The camera wrote to
            // mCurrentPhotoPath, so the result intent is not read here.
            if (requestCode == Constants.CAMERA) {

                // The camera wrote into the file created by createImageFile, so only the stored
                // path is needed. The upload form carries instance, user id, group id and the
                // "Photo" field.
                if (mCurrentPhotoPath != null) {
                    File imageFile = new File(mCurrentPhotoPath);
                    try {

                        String feedUrl = Constants.buildFeedUrl(activity, R.string.group_photos_create_feed);
                        Map<String, String> paramArray = new HashMap<String, String>();
                        paramArray.put("i", getResources().getString(R.string.instanceName));
                        paramArray.put("uid", Constants.GroupUID);
                        paramArray.put("gid", groupMember.getGroupId());
                        paramArray.put("Photo", "image");

                        PhotoUploader upload = new PhotoUploader(activity, this, Constants.TYPE_PHOTO_CAMERA, feedUrl, paramArray, mCurrentPhotoPath);
                        upload.execute();

                    } catch (Exception ex) {

                        // If the upload cannot be set up, the empty or captured file is removed
                        // and the path cleared. No callback will do this, because onPhotoUpload is
                        // never reached.
                        imageFile.delete();
                        mCurrentPhotoPath = null;
                        Log.e("Error", ex.getMessage());

                    }
                }

            }else if (requestCode == Constants.GROUP_CODE_CHANGE && resultCode == Activity.RESULT_OK){

                String gc = data.getStringExtra("group_code");
                // A null or empty code leaves the identifier unchanged.
                if(gc != null && !gc.isEmpty()){
                    groupMember.setGroupIdentifier(gc);
                }
            }

        } else if (requestCode == Constants.CAMERA && mCurrentPhotoPath != null) {
            // A cancelled or failed capture leaves behind the empty file that createTempFile made,
            // so it is deleted here.
            new File(mCurrentPhotoPath).delete();
            mCurrentPhotoPath = null;
        }

    }

    @Override
    public void onPhotoUpload(String response) {
        // A null result from parsing leads to the generic failure toast. A parsed group with a
        // non-zero rc shows the server's rm text instead.
        Group group = Constants.fromJson(response, Group.class);

        if (group != null) {

            if (group.getRc() == 0) {

                Constants.isMessageUpdate = true;

                // Example: an unread count of 3 becomes 4 in both the model and GroupDB.
                // Constants.isMessageUpdate is set alongside this.
                int unreadCount = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(unreadCount);

                GroupDB.incrementUnreadCount(groupMember.getGroupId(), unreadCount, false);

                // The role label is compared case-insensitively. Only leaders reload the list;
                // other members are told the photo awaits approval.
                if(groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    Toast.makeText(activity, "Photo added successfully.", Toast.LENGTH_SHORT).show();
                    retrieveFeed();
                }else{
                    Toast.makeText(activity, "Thanks! Your Photo has been submitted for approval.", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(activity, group.getRm(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, "Unable to add photo.", Toast.LENGTH_SHORT).show();
        }

        // Runs after every outcome, success or failure, so the temporary capture file never stays
        // on disk once the upload has answered.
        File fImage = new File(mCurrentPhotoPath);
        if (fImage.exists()) {
            fImage.delete();
        }
        mCurrentPhotoPath = null;

    }

    private void retrieveFeed() {
        // The spinner stays visible until the listener receives a response.
        progressBar.setVisibility(View.VISIBLE);

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", activity.getResources().getString(
                R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));

        // The query parameters are the instance name, the group user id and the group id, matching
        // the upload form.
        String url = Constants.buildFeedUrl(getActivity(), R.string.group_photos_list_feed,
                nameValuePairs);

        // A fresh empty PhotosResponse and the PhotosResponse class are handed to the task. The
        // parsed result comes back through listener.onGsonReceived.
        photosResponse = new PhotosResponse();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(
                getActivity(), "photos_list", null, "photos_list", url,
                photosResponse, PhotosResponse.class, true, listener);
        downloadTask.execute();

    }

    public void selectImage() {
        // The click handler below matches on these exact labels, so renaming an item requires
        // changing its check as well.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Attach Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture starts only if some app can handle ACTION_IMAGE_CAPTURE and the
                    // temporary file could be created. Otherwise the choice does nothing.
                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.e("selectImage", ex.getMessage());
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {

                            // EXTRA_OUTPUT makes the camera write its image into photoFile, which
                            // is why onActivityResult reads the path rather than the returned
                            // intent.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                            // This request code CAMERA must match the check in onActivityResult.
                            startActivityForResult(takePictureIntent, Constants.CAMERA);
                        }
                    }
                } else if (items[item].equals("Choose from Library")) {
                    // The picker is started without a result request, so anything it uploads is
                    // not reported back to this fragment.
                    Intent i = new Intent(activity,
                            MultipleImagePickerActivity.class);
                    i.putExtra(Constants.KEY_UPLOAD, true);
                    i.putExtra("key_group_members", groupMember);
                    startActivity(i);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name combines the yyyyMMdd_HHmmss stamp with the "JPEG_" prefix, and createTempFile
        // appends its own unique part before ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        // mkdir creates only the last directory level, and its result is not checked. If it fails,
        // createTempFile throws an IOException, which selectImage logs.
        if (!storageDir.exists())
            storageDir.mkdir();

        // createTempFile creates an empty file right away, and the file stays on disk until
        // onPhotoUpload deletes it, or until a cancelled capture or failed upload setup does.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Stored before the camera starts, so onActivityResult and onPhotoUpload can find, upload
        // and delete this file.
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.i(this.getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);
        return image;
    }


}
