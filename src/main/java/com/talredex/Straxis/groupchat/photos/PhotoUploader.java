/*
 * Uploads one or more photos to a feed URL as multipart requests on a background thread, while a
 * horizontal progress dialog counts the uploads that have finished. The constructor chosen sets
 * the source: a single path for the camera types, a list of picker entries for the photo gallery
 * type, or a list of path strings for the message gallery type, with the list size as the dialog
 * maximum. Gallery uploads share one params map across the loop, so the message id from the first
 * successful reply is sent with every later photo. After a 2000 ms pause the dialog closes and the
 * last response goes to the listener, or a toast reports failure.
 */
package com.talredex.Straxis.groupchat.photos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.CreateMessageResponse;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.MultipleImagePickerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUploader extends AsyncTask<String, String, String> {

    /**
     * Form fields sent with every request. doInBackground writes msid and islph into this map, so
     * a map passed to a constructor is changed in place.
     */
    private Map<String, String> params = new HashMap<>();
    private Context context;
    private OnPhotoUploadListener onPhotoUploadListener;
    private ProgressDialog progressDialog;
    private List<MultipleImagePickerData> imageList = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private String baseUrl;
    /**
     * Single file path, used only by the camera types.
     */
    private String image;
    private int type;

    /**
     * Id carried between gallery uploads; it stays "0" until a reply supplies one.
     */
    private String messageId;

    /**
     * Dialog maximum, which stays 1 for the single-photo constructors. Example: a three-item list
     * gives 3, and progress then steps 1, 2, 3.
     */
    private int progressMax = 1;

    public PhotoUploader(Context context, OnPhotoUploadListener onPhotoUploadListener) {
        this.context = context;
        this.onPhotoUploadListener = onPhotoUploadListener;
    }

    public PhotoUploader(Context context, OnPhotoUploadListener onPhotoUploadListener, int type, String baseUrl,
                         Map<String, String> params) {
        this.context = context;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseUrl;
        this.params = params;
    }

    public PhotoUploader(Context context, OnPhotoUploadListener onPhotoUploadListener, int type, String baseUrl,
                         Map<String, String> params, String image) {
        this.context = context;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseUrl;
        this.params = params;
        this.image = image;
    }

    public PhotoUploader(Context context, OnPhotoUploadListener onPhotoUploadListener, int type, String baseUrl,
                         Map<String, String> params, List<MultipleImagePickerData> imageList) {
        this.context = context;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseUrl;
        this.params = params;
        this.imageList = imageList;

        progressMax = imageList.size();
    }

    public PhotoUploader(Context context, OnPhotoUploadListener onPhotoUploadListener, int type, String baseUrl,
                         Map<String, String> params, List<String> images, boolean isMessage) {
        this.context = context;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseUrl;
        this.params = params;
        this.images = images;

        progressMax = images.size();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built on the UI thread before the upload starts. It is not cancelable, so it stays up
        // until onPostExecute dismisses it. A null percent format hides the percent text and
        // leaves only the count, such as 2/3.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Photo uploading in progress...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(progressMax);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        // For picker entries, the first photo resets msid to "0" and islph to "0", and the last
        // photo sets islph to "1". With one photo both steps apply, so that photo goes out with
        // islph "1".
        if (type == Constants.TYPE_PHOTO_GALLERY) {
            try {
                int count = imageList.size();
                for (int i = 0; i < imageList.size(); i++) {
                    if (i == 0) {
                        messageId = "0";
                        params.put("msid", messageId);
                        params.put("islph", "0");
                    }
                    if (i == count - 1) {
                        params.put("islph", "1");
                    }

                    // getParams is rebuilt for each photo so that every request carries the
                    // current msid and islph.
                    response = MultiPart.SendMultipartRequest(baseUrl, getParams(), imageList.get(i).sdcardPath,
                            "Photo");

                    // The reply is parsed only while no id is known. Once rc is 0 and a non-empty
                    // id comes back, msid is fixed for the rest of the loop. If the first reply
                    // gives no id, the next reply is parsed as well.
                    if (messageId.equalsIgnoreCase("0")) {
                        Gson gson = new Gson();
                        Group group = gson.fromJson(response, Group.class);
                        if (group != null) {
                            if (group.getRc() == 0) {
                                if (group.getMessageId() != null && !group.getMessageId().isEmpty()) {
                                    messageId = group.getMessageId();
                                    params.put("msid", messageId);
                                }
                            }
                        }
                    }

                    // Counts photos sent, not photos accepted; onProgressUpdate shows this count
                    // in the dialog.
                    publishProgress(String.valueOf(i + 1));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                response = null;
            }
        } else if (type == Constants.TYPE_MESSAGE_GALLERY) {
            try {
                int count = images.size();
                for (int i = 0; i < images.size(); i++) {
                    if (i == 0) {
                        messageId = "0";
                        params.put("msid", messageId);
                        params.put("islph", "0");
                    } else {
                        // later photos go to the multiple photos feed
                        baseUrl = Constants.buildFeedUrl(context, R.string.group_message_photos_create_feed);
                    }

                    if (i == count - 1) {
                        params.put("islph", "1");
                    }
                    response = MultiPart.SendMultipartRequest(baseUrl, getParams(), images.get(i), "Photo");

                    // A null, empty or "error" reply is not parsed and leaves messageId at "0", so
                    // the next reply is tried instead.
                    if (response != null && !response.isEmpty() && !response.equalsIgnoreCase("error")){
                        // api sends error in case it fails
                        if (messageId.equalsIgnoreCase("0")) {
                            Gson gson = new Gson();
                            CreateMessageResponse cmr = gson.fromJson(response, CreateMessageResponse.class);
                            if (cmr != null) {
                                if (cmr.getRc() == 0) {
                                    if (cmr.getMsid() != null && !cmr.getMsid().isEmpty()) {
                                        messageId = cmr.getMsid();
                                        params.put("msid", messageId);
                                    }
                                }
                            }
                        }
                    }
                    publishProgress(String.valueOf(i + 1));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                response = null;
            }
        } else if (type == Constants.TYPE_PHOTO_CAMERA || type == Constants.TYPE_MESSAGE_CAMERA) {
            // Camera types send one file with msid "0" and islph "1". If the send throws, response
            // stays null.
            try {
                params.put("msid", "0");
                params.put("islph", "1");
                response = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "Photo");
                publishProgress(String.valueOf(1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Only the last reply is returned; for a list, the earlier replies are discarded.
        return response;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Values are the 1-based counts published from doInBackground.
        progressDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPostExecute(final String response) {
        super.onPostExecute(response);

        // onPostExecute runs on the main thread, so this Handler posts to it. The 2000 ms delay
        // keeps the filled bar on screen before the dialog closes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // The literal reply "error" (in any case), a null reply and an empty reply all
                // give the same toast. Any other reply is handed to the listener, if one is set.
                if (response != null && !response.isEmpty()) {
                    if (response.equalsIgnoreCase("error")) {
                        Toast.makeText(context, "Unable to upload photo, please try later.", Toast.LENGTH_SHORT).show();
                    }else {
                        if (onPhotoUploadListener != null) {
                            onPhotoUploadListener.onPhotoUpload(response);
                        }
                    }
                } else {
                    Toast.makeText(context, "Unable to upload photo, please try later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /**
     * Joins the entries as key=value pairs separated by "&", then drops the trailing "&". Values
     * are not encoded, and order follows HashMap iteration, so {msid=0, islph=1} can give
     * "msid=0&islph=1" or the reverse. Each doInBackground branch puts msid and islph first, so
     * the map is never empty here.
     */
    private String getParams() {
        StringBuilder param = new StringBuilder();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            param.append(entry.getKey());
            param.append("=");
            param.append(entry.getValue());
            param.append("&");
        }
        String params = param.toString().substring(0, param.toString().length() - 1);
        return params;
    }
}
