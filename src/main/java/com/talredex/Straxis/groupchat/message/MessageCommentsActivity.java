/*
 * Shows one group-chat message with its attachment and its comment thread, and lets the user post
 * a text or photo comment, answer a question or poll, or delete the message. onCreate reads the
 * message and the group member from the Intent and draws the header. setView draws the attachment,
 * and retrieveFeed starts a download whose result comes back in onGsonReceived, which stores the
 * comments and rebuilds their rows. Posting runs replyRequest off the UI thread inside
 * ReplyMessageTask, then reloads the feed. Photos go through selectImage and onActivityResult,
 * which store a base64 string in imgProfile64String before posting. While the screen is resumed, a
 * broadcast receiver reloads the feed when new comments arrive for the same group.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.common.DateTimeUtils;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Comments;
import com.talredex.Straxis.groupchat.model.CommentsList;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.McqReplies;
import com.talredex.Straxis.groupchat.model.MessageComments;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.photos.ImagePreviewActivity;
import com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity;
import com.talredex.Straxis.groupchat.task.SubmitCommentTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Implements OnGsonRetreivedListener so the comment download started in retrieveFeed reports back
 * through onGsonReceived. Implements View.OnClickListener so one onClick handles both the send
 * button and the delete icon in the top bar.
 */
public class MessageCommentsActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    /**
     * The message on screen, read once from the "key_message" extra in onCreate. isValid takes its
     * group and message ids from it, setView draws its attachment, and the delete dialog passes it
     * to DeleteMessageTask.
     */
    private Messages message;
    /**
     * Read from the "key_group_members" extra. Its role label decides whether the delete icon
     * appears. Its unread count is raised after a successful reply and on each matching broadcast,
     * and its group identifier is what the receiver and onResume compare against.
     */
    private GroupMember groupMember;

    private ScrollView scrollView;
    private LinearLayout listRow;

    /**
     * Acts as a camera button when the comment box is empty and as a "Send" label otherwise; the
     * TextWatcher in onCreate switches between the two.
     */
    private TextView tvSend;
    private EditText etComment;
    private RelativeLayout layoutComment;

    /**
     * Holds one inflated row per comment. setCommentsView empties it and rebuilds it from
     * commentsList.
     */
    private LinearLayout layoutCommentsList;

    /**
     * Used only by the "q" attachment branch of setView and read by that branch's send listener.
     * The poll branch declares its own local with the same name.
     */
    private EditText etComments;
    /**
     * comment holds the text that replyRequest sends as "cmt". comments holds the answer typed in
     * the "q" attachment row.
     */
    private String comment, comments;
    private GroupDB db;
    /**
     * retrieveFeed replaces this with a new empty instance for the download to fill.
     * onGsonReceived then replaces it with the model it receives.
     */
    private CommentsList commentsList;
    private String userRole;
    private GoogleMap googleMap;
    /**
     * Base64 form of the picked or captured photo. When it is non-empty, replyRequest sends a
     * photo post with a form body. A text send sets it to "" so an earlier photo is not sent
     * again.
     */
    private String imgProfile64String;
    /**
     * 240 dp converted to pixels for this screen's density in onCreate.
     */
    int displaySize;
    protected ImageButton commonTopbarRightarrow;

    /**
     * Start empty. isValid fills them from message, and both retrieveFeed and replyRequest send
     * them as "gid" and "msid".
     */
    String groupId = "", msgId = "";

    /**
     * Keeps the camera output path in the saved state. If the activity is recreated while the
     * camera app is open, onCreate restores it and the CAMERA branch of onActivityResult can still
     * find the file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The resize mode is set before super.onCreate so the window shrinks above the keyboard
        // and the comment bar stays visible. It is set again, together with a hidden keyboard
        // state, near the end of onCreate.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // Restores the path saved in onSaveInstanceState. On a fresh start it stays null.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        setContentPane(R.layout.groupchat_message_comments_header);

        displaySize = Utils.dipConverter(this.context, 240.0F);
        Log.d(TAG, "Activity created");
        final View view = findViewById(R.id.layout_message_details);

        setActivityTitle("Message");

        db = GroupDB.getInstance(this);
        final Intent intent = getIntent();
        if (intent != null) {
            groupMember = intent.getParcelableExtra("key_group_members");
            message = intent.getParcelableExtra("key_message");
        }

        // The default "" means that a missing preference is not "Student", and it keeps
        // equalsIgnoreCase off a null value.
        userRole = mPrefs.getString("key_user_role", "");
        // Delete option only for group leaders who are not students.

        commonTopbarRightarrow = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
        commonTopbarRightarrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groupchat_msg_delete));
        // The delete icon shows only when the member's role label is "Leader" (any case) and the
        // stored user role is not "Student". The listener is attached only then, so the delete
        // branch of onClick can be reached only in that case.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            if (userRole.equalsIgnoreCase("Student")) {
                commonTopbarRightarrow.setVisibility(View.GONE);
            } else {
                commonTopbarRightarrow.setVisibility(View.VISIBLE);
                commonTopbarRightarrow.setOnClickListener(this);
            }
        } else {
            commonTopbarRightarrow.setVisibility(View.GONE);
        }


        scrollView = (ScrollView) view.findViewById(R.id.layout_scroll);
        listRow = (LinearLayout) view.findViewById(R.id.layout_messages_row);
        layoutCommentsList = (LinearLayout) view.findViewById(R.id.layout_comments_list);

        layoutComment = (RelativeLayout) view.findViewById(R.id.layout_comment);
        etComment = (EditText) view.findViewById(R.id.et_comment);
        tvSend = (TextView) view.findViewById(R.id.tv_send);

        layoutComment.setVisibility(View.VISIBLE);

        // Switches the send control on each edit: an empty box shows the camera icon with no text,
        // and any text shows "Send" with no icon. onClick applies the same empty test to choose
        // between posting and opening the photo picker.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    tvSend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.camera_blue, 0);
                    tvSend.setText("");
                } else {
                    tvSend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvSend.setText("Send");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvSend.setOnClickListener(this);

        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        ImageView ivScheduleTimer = (ImageView) view.findViewById(R.id.iv_group_chat_schedule_timer);
        TextView tvMemberName = (TextView) view.findViewById(R.id.tv_member_name);
        TextView tvDateTime = (TextView) view.findViewById(R.id.tv_date_time);
        TextView tvChat = (TextView) view.findViewById(R.id.tv_chat);

        // Sets the creation date first. The scheduled-message branch below may replace it.
        tvDateTime.setText(Constants.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
        // A name is written only when the first or last name is non-empty; otherwise the layout's
        // own text stays.
        if ((message.getFirstName() != null && !message.getFirstName().isEmpty())
                || (message.getLastName() != null && !message.getLastName().isEmpty())) {
            tvMemberName.setText(Constants.getFullName(message.getFirstName(), message.getLastName()));

        }
        // Schedule handling sits inside this check, so a message with empty text hides the text
        // view and keeps the creation date even if it is scheduled.
        if (message.getMessage() != null && !message.getMessage().isEmpty()) {
            tvChat.setText(message.getMessage());
            tvChat.setVisibility(View.VISIBLE);

            // Scheduled message: show the schedule time.
            if (message.getIsScheduleOn() != null &&
                    message.getIsScheduleOn().equals("1")) {

                //if logged in user is leader he/she can see the sent message date and if not yet sent
                // then sending schedule time
                if (groupMember.getRoleLabel().equalsIgnoreCase("leader")) {
                    // A leader sees the plain schedule time once the message has been sent. Before
                    // that, a leader sees "Sending on: " with a schedule icon and 5 px of padding.
                    // Other members always see the plain schedule time.
                    if (DateTimeUtils.isScheduledMessageSent(message.getScheduleTime())) {
                        tvDateTime.setText(Constants.formatToYesterdayOrToday(message.getScheduleTime()));
                    } else {
                        tvDateTime.setText("Sending on: " + Constants.formatToYesterdayOrToday(message.getScheduleTime()));
                        tvDateTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                                R.drawable.ic_groupchat_messages_schedule), null, null, null);
                        tvDateTime.setCompoundDrawablePadding(5);
                    }
                } else {
                    tvDateTime.setText(Constants.formatToYesterdayOrToday(message.getScheduleTime()));
                }
            } else {
                // Resets the padding so this view carries no icon spacing for unscheduled
                // messages.
                tvDateTime.setCompoundDrawablePadding(0);
                tvDateTime.setText(Constants.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
            }
        } else {
            tvChat.setVisibility(View.GONE);
        }

        // Draws the sender's round avatar at minProfile size from the photo, the name parts and
        // the user id.
        Constants.loadCircleProfileImage(ivAvatar, message.getmPhoto(), message.getFirstName(), message.getLastName(), message.getUserId(), Constants.minProfile);


        // The attachment is drawn from the Intent data before the network request starts, so it
        // appears without waiting for comments.
        setView();

        // The keyboard starts hidden. onGsonReceived opens it only when the message has no
        // comments yet.
        etComment.setInputType(InputType.TYPE_CLASS_TEXT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Comments are requested only when the message carries both a group id and a message id.
        if (isValid()) {
            retrieveFeed();
        }

    }

    /**
     * Copies the ids from message into groupId and msgId; a null getter leaves the field as it
     * was. Returns false when either id ends up null or empty. For example, group "g1" with
     * message id "" gives false, and neither a download nor a reload after a reply happens.
     */
    private boolean isValid() {
        if (message != null) {
            if (message.getGroupId() != null)
                groupId = message.getGroupId();
            if (message.getMessageId() != null)
                msgId = message.getMessageId();

            if (groupId == null || groupId.isEmpty() || msgId == null || msgId.isEmpty()) {
                return false;
            }

        }
        return true;
    }

    /**
     * Also called after a successful reply and from the broadcast receiver, so it must be safe to
     * run more than once. The progress bar shown here is hidden in onGsonReceived or
     * setCommentsView. The download fills a new empty CommentsList through Gson under the key
     * "group_comments_ist" and reports back to this activity.
     */
    private void retrieveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        // The capacity of 1 is only a hint; the list grows to hold the four parameters.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupId));
        nameValuePairs.add(new BasicNameValuePair("msid", msgId));
        // "tz" is the device time zone id, for example "Europe/Paris".
        nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));

        String url = Constants.buildFeedUrl(context, R.string.group_message_comments, nameValuePairs);
        commentsList = new CommentsList();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this,
                "group_comments_ist", null, "group_comments_ist",
                url, commentsList, CommentsList.class, true, this);
        downloadTask.execute();
    }

    /**
     * Rebuilds every row from commentsList, so repeated reloads never duplicate rows. sendScroll
     * runs only when the list object exists, while the progress bar is hidden in every case.
     */
    private void setCommentsView() {
        //Reset the comments layout
        layoutCommentsList.removeAllViews();
        if (commentsList != null) {
            if (commentsList.getComments() != null) {
                for (Comments comment : commentsList.getComments()) {
                    addCommentRow(comment);
                }
            }
            sendScroll();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Inflates one comment row and appends it to layoutCommentsList. It also writes the
     * commenter's current name and photo into GroupDB through updateUserNameInMsgCache.
     */
    private void addCommentRow(Comments comment) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_message_row_comments_list, null);

        ImageView ivUser = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvChat = (TextView) view.findViewById(R.id.tv_comment);
        TextView tvMemberName = (TextView) view.findViewById(R.id.tv_member_name);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);


        tvTime.setVisibility(View.VISIBLE);
        GroupDB.getInstance(this)
                .updateUserNameInMsgCache(comment.getUserId(), comment.getFirstName(), comment.getLastName(), comment.getmPhoto());

        // A photo URL is loaded with Picasso, scaled to minProfile and cut to a circle. With no
        // URL, a bitmap is generated from the name and user id at the same size.
        String data = comment.getmPhoto();
        if (data != null && !data.isEmpty()) {
            Picasso.with(context)
                    .load(comment.getmPhoto())
                    .placeholder(R.drawable.imageprogress)// optional
                    .resize(Constants.minProfile, Constants.minProfile)
                    .transform(new CircleTransform()) // optional
                    .into(ivUser);
        } else {
            ivUser.setImageBitmap(Constants.getAvatarBitmap(comment.getFirstName(),
                    comment.getLastName(), comment.getUserId(), Constants.minProfile));
        }
        // Comment rows pass true here where the message header passes false.
        tvTime.setText(Constants.formatMessageDateTime(comment.getCreatedOnTimeStamp(), true));

        // A null comment text leaves the row's text view as inflated.
        data = comment.getComment();
        if (data != null) {
            tvChat.setText(data);
        }

        // getFullName never returns null, so this branch always runs.
        data = Constants.getFullName(comment.getFirstName(), comment.getLastName());
        if (data != null) {
            tvMemberName.setTextColor(this.getResources().getColor(R.color.black));
            tvMemberName.setText(data);
        }
        // display photo if exists
        if (comment.getPhoto() != null && !comment.getPhoto().isEmpty()) {
            ivPhoto.setVisibility(View.VISIBLE);
            // Copied into a final local so the click listener below can open the full image in
            // ImagePreviewActivity under the "image" extra.
            final String photo = comment.getPhoto();
            // A target height of 0 keeps the aspect ratio at screen width, and onlyScaleDown stops
            // smaller images from being enlarged.
            Picasso.with(this)
                    .load(comment.getPhoto())
                    .placeholder(R.drawable.imageprogress)// optional
                    .resize((int) ApplicationController.screenWidth, 0)
                    .onlyScaleDown().into(ivPhoto);

            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessageCommentsActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("image", photo);
                    startActivity(intent);
                }
            });
        } else {
            ivPhoto.setVisibility(View.GONE);

        }
        // Rows are appended in list order, so the order the server returns is the order on screen.
        layoutCommentsList.addView(view);
    }

    /**
     * Accepts only status 200 with a model. A non-empty comment list is saved to GroupDB and then
     * drawn. An empty or null list focuses the comment box and asks for the keyboard;
     * setCommentsView is not called, so rows already shown stay. Any other status shows a "failed"
     * toast.
     */
    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        InputMethodManager inputManager;
        if (statusCode == 200 && modelData != null) {
            commentsList = (CommentsList) modelData;
            if (commentsList != null) {
                if (commentsList.getComments() != null && !commentsList.getComments().isEmpty()) {
                    // The comments are stored before the view is rebuilt.
                    db.addComments(commentsList.getComments());
                    setCommentsView();
                } else {
                    //keyboard show
                    etComment.requestFocus();
                    inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                }
            } else {//keyboard show
                etComment.requestFocus();
                inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
            }

        } else {
            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the AsyncTask background thread, so it must not touch views. With a photo, all
     * parameters, including the base64 "Photo", go into a UTF-8 form body and the URL is built
     * without them. Without a photo, "mat" is "a", the parameters go into the URL, and the POST
     * has no body. Any exception is printed and the text read so far is returned, which is "" if
     * nothing was read.
     */
    private String replyRequest() {
        StringBuilder response = new StringBuilder();
        String url;
        ArrayList<NameValuePair> nvp = new ArrayList<>();

        nvp.add(new BasicNameValuePair("gid", groupId));
        nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nvp.add(new BasicNameValuePair("msid", msgId));
        // When the post comes from a photo pick, comment still holds the empty text that was read
        // when the camera button was tapped, so "cmt" is sent empty.
        nvp.add(new BasicNameValuePair("cmt", comment));
        nvp.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));

        if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
            nvp.add(new BasicNameValuePair("mat", "photo"));
            nvp.add(new BasicNameValuePair("Photo", imgProfile64String));

            url = Constants.buildFeedUrl(context, R.string.group_comment_post);
        } else {
            nvp.add(new BasicNameValuePair("mat", "a"));
            url = Constants.buildFeedUrl(context, R.string.group_comment_post, nvp);
        }

        // A new client is made for each call, and the finally block shuts down its connection
        // manager whether the request succeeds or throws.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        HttpResponse httpResponse;
        HttpEntity entity;
        InputStream is;

        try {
            if (imgProfile64String != null && !imgProfile64String.isEmpty()) {

                httppost.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
            }

            httpResponse = httpclient.execute(httppost);
            entity = httpResponse.getEntity();
            is = entity.getContent();

            // Read response to string

            BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            String line;
            // Lines are joined without separators, which is enough for a one-object JSON reply.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        // Return result

        return response.toString();
    }


    /**
     * Set by createImageFile just before the camera starts, saved and restored across recreation,
     * read by the CAMERA result branch, and cleared by the delayed delete.
     */
    private String mCurrentPhotoPath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through with no post and no toast.
        if (resultCode == RESULT_OK) {

            Bitmap imageBitmap;
            // Request code GALLERY reads a content URI from data, CAMERA reads the camera file at
            // mCurrentPhotoPath, and MULTI_IMAGE_PICK reads the URI string that
            // MultipleImagePickerActivity returns under "image". Each path encodes the image and
            // posts it at once. A null bitmap leaves imgProfile64String as it was.
            if (requestCode == Constants.GALLERY && data != null) {
                // The bitmap is decoded in sampled form from the content URI and then encoded to
                // base64 for replyRequest.
                Uri imageUri = data.getData();
                try {
                    imageBitmap = Constants.decodeSampledBitmap(context, imageUri);
                    if (imageBitmap != null) {
                        imgProfile64String = Constants.getBase64Image(imageBitmap);
                    }

                    // The post is sent even when decoding returned null; it then carries whatever
                    // imgProfile64String already held.
                    new ReplyMessageTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Faild to load image", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == Constants.CAMERA && resultCode == RESULT_OK) {
                if (mCurrentPhotoPath != null) {
                    // Declared final so the delayed Runnable below can delete the same file.
                    final File fImage = new File(mCurrentPhotoPath);

                    try {
                        Uri uri = Uri.fromFile(fImage);
                        imageBitmap = Constants.decodeSampledBitmap(context, uri);

                        if (imageBitmap != null) {
                            imgProfile64String = Constants.getBase64Image(imageBitmap);
                        }

                        new ReplyMessageTask().execute();
                    } catch (Exception e) {
                        // Decoding errors in this branch are only logged; no toast is shown.
                        Log.e("Error", e.getMessage());
                    }

                    // The bitmap was already decoded and encoded above, so the file is no longer
                    // read. It is removed two seconds later and the path is cleared so that a
                    // later result with code CAMERA does not reuse it. This runs even when
                    // decoding failed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fImage.exists()) {
                                fImage.delete();
                            }
                            mCurrentPhotoPath = null;
                        }
                    }, 2000);
                }
            } else if (requestCode == Constants.MULTI_IMAGE_PICK && resultCode == RESULT_OK) {
                // Unlike code GALLERY, this branch reads data without a null check, so the picker
                // must always return an Intent carrying "image".
                String selImage = data.getStringExtra("image");
                // The picker returns the image location as a string, so it is parsed back into a
                // Uri for decoding.
                Uri imageUri = Uri.parse(selImage);

                imageBitmap = Constants.decodeSampledBitmap(context, imageUri);
                if (imageBitmap != null) {
                    imgProfile64String = Constants.getBase64Image(imageBitmap);
                }

                new ReplyMessageTask().execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.tv_send) {
            // Non-empty text clears imgProfile64String, so the request is a text-only post. Empty
            // text opens the photo picker instead, and the post then comes from onActivityResult.
            comment = etComment.getText().toString();
            if (comment != null && !comment.isEmpty()) {
                imgProfile64String = "";
                new ReplyMessageTask().execute();
            } else {
                selectImage();
            }
            // The box is cleared and the keyboard hidden on either path.
            etComment.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        } else if (v.getId() == R.id.common_topbar_rightarrow) {
            // Asks for confirmation first. "Delete" dismisses the dialog and runs
            // DeleteMessageTask on the current message; "No" only dismisses.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set dialog message
            alertDialogBuilder
                    .setMessage("Are you sure you want to delete the message?")
                    .setPositiveButton("Delete",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    new DeleteMessageTask().execute(message);
                                }
                            });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Items are matched by their label text, so renaming an entry in items also changes which
     * branch it takes. "Take Photo" starts the camera only if some app can handle the intent and
     * the output file was created.
     */
    public void selectImage() {
        final CharSequence[] items = {
                "Take Photo", "Choose from Library",
                "Cancel"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attach Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the
                    // intent
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        // An IOException leaves photoFile null, so the camera is silently not
                        // started.
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File

                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // With EXTRA_OUTPUT the camera writes the full image to this file
                            // instead of returning a thumbnail. That is why the CAMERA branch
                            // reads mCurrentPhotoPath and not the result Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                            startActivityForResult(intent,
                                    Constants.CAMERA);
                        }
                    }
                } else if (items[item].equals("Choose from Library")) {
                    Intent i = new Intent(MessageCommentsActivity.this,
                            MultipleImagePickerActivity.class);
                    // Single selection in upload mode; the result comes back with request code
                    // MULTI_IMAGE_PICK.
                    i.putExtra(
                            Constants.KEY_MULTI_SELECT, false);
                    i.putExtra(
                            Constants.KEY_UPLOAD, true);
                    i.putExtra("key_group_members", groupMember);
                    startActivityForResult(i,
                            Constants.MULTI_IMAGE_PICK);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Builds a prefix of "JPEG_", the current time in yyyyMMdd_HHmmss form and "_". createTempFile
     * adds a unique number and ".jpg", so two captures in the same second still get separate
     * files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last directory level, and its result is not checked.
        // createTempFile throws IOException if the directory is still missing.
        if (!storageDir.exists())
            storageDir.mkdir();
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        // Read in onActivityResult for request code CAMERA and cleared after the delayed delete.
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.i(this.getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);
        return image;
    }

    /**
     * Posts the current comment or photo. onPreExecute and onPostExecute run on the UI thread
     * around replyRequest. The reply is parsed as a Group: rc 0 means success, any other rc shows
     * its rm text, and an unparsable reply shows "Unable to reply.".
     */
    class ReplyMessageTask extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return replyRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            Group response = Constants.fromJson(result, Group.class);
            if (response != null) {
                if (response.getRc() == 0) {

                    // On success the shared update flag is raised and the member's unread count
                    // goes up by one. For example, 3 becomes 4, and 4 is stored through
                    // GroupDB.incrementUnreadCount.
                    Constants.isMessageUpdate = true;
                    int badgeCnt = groupMember.getUnreadCount() + 1;
                    groupMember.setUnreadCount(badgeCnt);
                    GroupDB.incrementUnreadCount(groupMember.getGroupId(), badgeCnt, false);

                    Toast.makeText(context, "Comment posted.", Toast.LENGTH_SHORT).show();

                    // Reloads the comments so the new one appears, but only while both ids are
                    // still valid.
                    if (isValid()) {
                        etComment.setText("");
                        retrieveFeed();//comments feed API will be called here.
                    }
                } else {
                    Toast.makeText(context, response.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to reply.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sleeps 100 ms on a worker thread and then posts the scroll to the Handler. The Handler is
     * created here on the calling UI thread, so the scroll runs on that thread after the rows just
     * added have had a chance to be laid out. An interrupt only shortens the wait.
     */
    private void sendScroll() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }).start();

    }

    /**
     * The inflated poll row, kept in a field while setView wires up its options.
     */
    private View viewPolls = null;

    /**
     * Clears listRow and inflates one row chosen by the attachment type label, compared
     * case-sensitively. A label other than "mcq", "q", "photo" or "location" leaves listRow empty.
     */
    private void setView() {
        listRow.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //"q" for question, "mcq" for multiple choice question, "photo" and "location" attachments
        if (message.getAttachmentTypeLabel().equals("mcq")) {
            viewPolls = inflater.inflate(R.layout.layout_message_row_mcq, null);
            TextView tvQuestion = (TextView) viewPolls.findViewById(R.id.tv_question);

            RelativeLayout layoutOptionOne = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_one);
            RelativeLayout layoutOptionTwo = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_two);
            RelativeLayout layoutOptionThree = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_three);
            RelativeLayout layoutOptionFour = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_four);

            final ImageView ivOptionOne = (ImageView) viewPolls.findViewById(R.id.iv_option_one);
            final ImageView ivOptionTwo = (ImageView) viewPolls.findViewById(R.id.iv_option_two);
            final ImageView ivOptionThree = (ImageView) viewPolls.findViewById(R.id.iv_option_three);
            final ImageView ivOptionFour = (ImageView) viewPolls.findViewById(R.id.iv_option_four);

            final TextView tvOptionOne = (TextView) viewPolls.findViewById(R.id.tv_option_one);
            final TextView tvOptionTwo = (TextView) viewPolls.findViewById(R.id.tv_option_two);
            final TextView tvOptionThree = (TextView) viewPolls.findViewById(R.id.tv_option_three);
            final TextView tvOptionFour = (TextView) viewPolls.findViewById(R.id.tv_option_four);

            final TextView tvOptionOneCount = (TextView) viewPolls.findViewById(R.id.tv_option_one_count);
            final TextView tvOptionTwoCount = (TextView) viewPolls.findViewById(R.id.tv_option_two_count);
            final TextView tvOptionThreeCount = (TextView) viewPolls.findViewById(R.id.tv_option_three_count);
            final TextView tvOptionFourCount = (TextView) viewPolls.findViewById(R.id.tv_option_four_count);

            final View countLayoutOne = viewPolls.findViewById(R.id.layout_option_one_count);
            final View countLayoutTwo = viewPolls.findViewById(R.id.layout_option_two_count);
            final View countLayoutThree = viewPolls.findViewById(R.id.layout_option_three_count);
            final View countLayoutFour = viewPolls.findViewById(R.id.layout_option_four_count);

            final TextView tvOptionOneBg = (TextView) viewPolls.findViewById(R.id.tv_option_one_bg);
            final TextView tvOptionTwoBg = (TextView) viewPolls.findViewById(R.id.tv_option_two_bg);
            final TextView tvOptionThreeBg = (TextView) viewPolls.findViewById(R.id.tv_option_three_bg);
            final TextView tvOptionFourBg = (TextView) viewPolls.findViewById(R.id.tv_option_four_bg);

            final LinearLayout layoutComment = (LinearLayout) viewPolls.findViewById(R.id.layout_comment);
            final EditText etComments = (EditText) viewPolls.findViewById(R.id.et_comments);
            final TextView tvSend = (TextView) viewPolls.findViewById(R.id.tv_send);
            final TextView tvCmnt = (TextView) viewPolls.findViewById(R.id.tv_add_comment);


            // A value of 0 turns comments off. A direct-replies setting of COMMENTS also hides the
            // add-comment link.
            if (message.getIsCommentsOn() == 0) {
                tvCmnt.setVisibility(View.GONE);

            } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS)) {
                tvCmnt.setVisibility(View.GONE);

            } else {
                tvCmnt.setVisibility(View.VISIBLE);
            }

            // tvCmnt's tag holds the user's chosen option. Tapping "add comment" with an option
            // chosen opens the comment box; with no option it shows a dialog asking the user to
            // pick an answer first.
            tvCmnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String option = v.getTag() == null ? "" : v.getTag().toString();
                    if (option != null && !option.isEmpty()) {
                        layoutComment.setVisibility(View.VISIBLE);
                        tvCmnt.setVisibility(View.GONE);
                    } else {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }

                        });

                        alertDialogBuilder.setMessage("Before posting comment, please select your answer");
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
            });


            if (message.getQuestion() != null && !message.getQuestion().isEmpty()) {
                tvQuestion.setText(message.getQuestion());
            } else {
                tvQuestion.setText("");
            }

            // Each of the four options is shown only when its text is non-empty, so a poll with
            // two options hides the last two rows.
            if (message.getOption1() != null && !message.getOption1().isEmpty()) {
                layoutOptionOne.setVisibility(View.VISIBLE);
                tvOptionOne.setText(message.getOption1());
            } else {
                layoutOptionOne.setVisibility(View.GONE);
            }

            if (message.getOption2() != null && !message.getOption2().isEmpty()) {
                layoutOptionTwo.setVisibility(View.VISIBLE);
                tvOptionTwo.setText(message.getOption2());
            } else {
                layoutOptionTwo.setVisibility(View.GONE);
            }

            if (message.getOption3() != null && !message.getOption3().isEmpty()) {
                layoutOptionThree.setVisibility(View.VISIBLE);
                tvOptionThree.setText(message.getOption3());
            } else {
                layoutOptionThree.setVisibility(View.GONE);
            }

            if (message.getOption4() != null && !message.getOption4().isEmpty()) {
                layoutOptionFour.setVisibility(View.VISIBLE);
                tvOptionFour.setText(message.getOption4());
            } else {
                layoutOptionFour.setVisibility(View.GONE);

            }

            // Both start empty. The loop below fills them from the current user's reply; if that
            // user appears more than once, the last match wins.
            String answer = "", myOption = "";

            List<MessageComments> mc = message.getComments();
            if (mc != null && !mc.isEmpty()) {
                for (int i = 0; i < mc.size(); i++) {
                    if (Constants.GroupUID.equalsIgnoreCase(mc.get(i).getUserId())) {
                        myOption = mc.get(i).getOptionNumber();
                        answer = mc.get(i).getAnswer();
                    }
                }
                // The tag may be "" here, which the send and add-comment listeners treat as "no
                // option chosen".
                tvCmnt.setTag(myOption);

                if (answer != null && !answer.isEmpty()) {
                    etComments.setText(answer);
                    layoutComment.setVisibility(View.VISIBLE);
                    tvCmnt.setVisibility(View.GONE);
                } else {
                    tvCmnt.setTag(myOption);
                }

                // Colours the icon of the option the user already chose, with one fixed colour for
                // each of "1" to "4".
                if (myOption.equals("1")) {
                    ivOptionOne.setImageDrawable(getResources().getDrawable(R.drawable.orangecircle));
                } else if (myOption.equals("2")) {
                    ivOptionTwo.setImageDrawable(getResources().getDrawable(R.drawable.bluecircle));
                } else if (myOption.equals("3")) {
                    ivOptionThree.setImageDrawable(getResources().getDrawable(R.drawable.yellowcircle));
                } else if (myOption.equals("4")) {
                    ivOptionFour.setImageDrawable(getResources().getDrawable(R.drawable.greencirlce));
                }
            }

            // Vote counts appear only after the user has voted. Each option with a positive count
            // shows "(n)", and its bar is sized by getParamWeight from the total and that count.
            // For example, counts 3, 1, 0, 0 give a total of 4: option one shows "(3)", option two
            // shows "(1)", and options three and four keep their layout values.
            if (myOption != null && !myOption.isEmpty()) {


                McqReplies mcqReplies = message.getMcqreplies();
                if (mcqReplies != null && myOption != null && !myOption.isEmpty()) {

                    int totalCount = mcqReplies.getOption1Count() + mcqReplies.getOption2Count() +
                            mcqReplies.getOption3Count() + mcqReplies.getOption4Count();

                    if (mcqReplies.getOption1Count() > 0) {
                        tvOptionOneCount.setText("(" + mcqReplies.getOption1Count() + ")");
                        tvOptionOneBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption1Count()));
                    }

                    if (mcqReplies.getOption2Count() > 0) {
                        tvOptionTwoCount.setText("(" + mcqReplies.getOption2Count() + ")");
                        tvOptionTwoBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption2Count()));
                    }

                    if (mcqReplies.getOption3Count() > 0) {
                        tvOptionThreeCount.setText("(" + mcqReplies.getOption3Count() + ")");
                        tvOptionThreeBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption3Count()));
                    }

                    if (mcqReplies.getOption4Count() > 0) {
                        tvOptionFourCount.setText("(" + mcqReplies.getOption4Count() + ")");
                        tvOptionFourBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption4Count()));
                    }
                }
                // All four count areas become visible once the user has voted, even when
                // mcqReplies is null.
                countLayoutOne.setVisibility(View.VISIBLE);
                countLayoutTwo.setVisibility(View.VISIBLE);
                countLayoutThree.setVisibility(View.VISIBLE);
                countLayoutFour.setVisibility(View.VISIBLE);

                if (message.getIsCommentsOn() == 1) {
                    if (answer != null && !answer.isEmpty()) {
                        layoutComment.setVisibility(View.VISIBLE);
                        tvCmnt.setVisibility(View.GONE);
                    }
                }

            }

            // Sends the chosen option from tvCmnt's tag together with the typed text as a
            // CommentMessage. It hides itself to stop a second submit, and UpdateMessageTask
            // closes the activity when the post is done.
            tvSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String option = tvCmnt.getTag().toString();
                    String comments = etComments.getText().toString();
                    if (option != null && !option.isEmpty()) {
                        tvSend.setVisibility(View.GONE);
                        SubmitCommentTask.CommentMessage cmntMsg = new
                                SubmitCommentTask.CommentMessage(message.getGroupId(), message.getMessageId(), comments, message.getAttachmentTypeLabel(), option, null);
                        new UpdateMessageTask(context).execute(cmntMsg);
                    } else {
                        Toast.makeText(context, "Please select an option.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Resets all four icons to the question circle and then colours only the tapped
            // option, so exactly one appears selected. It stores "1" to "4" in tvCmnt's tag and
            // clicks send, so picking an option submits at once.
            View.OnClickListener mcqOptionClickListner = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    String option = null;
                    ivOptionOne.setImageDrawable(getResources()
                            .getDrawable(R.drawable.questioncircle));
                    ivOptionTwo.setImageDrawable(getResources()
                            .getDrawable(R.drawable.questioncircle));
                    ivOptionThree.setImageDrawable(getResources()
                            .getDrawable(R.drawable.questioncircle));
                    ivOptionFour.setImageDrawable(getResources()
                            .getDrawable(R.drawable.questioncircle));

                    if (viewId == R.id.iv_option_one || viewId == R.id.tv_option_one) {
                        ivOptionOne.setImageDrawable(getResources()
                                .getDrawable(R.drawable.orangecircle));
                        option = "1";
                    } else if (viewId == R.id.iv_option_two || viewId == R.id.tv_option_two) {
                        ivOptionTwo.setImageDrawable(getResources()
                                .getDrawable(R.drawable.bluecircle));
                        option = "2";
                    } else if (viewId == R.id.iv_option_three || viewId == R.id.tv_option_three) {
                        ivOptionThree.setImageDrawable(getResources()
                                .getDrawable(R.drawable.yellowcircle));
                        option = "3";
                    } else if (viewId == R.id.iv_option_four || viewId == R.id.tv_option_four) {
                        ivOptionFour.setImageDrawable(getResources()
                                .getDrawable(R.drawable.greencirlce));
                        option = "4";
                    }

                    tvCmnt.setTag(option);
                    // Selecting an option submits it right away
                    tvSend.performClick();
                }

            };

            ivOptionOne.setOnClickListener(mcqOptionClickListner);
            ivOptionTwo.setOnClickListener(mcqOptionClickListner);
            ivOptionThree.setOnClickListener(mcqOptionClickListner);
            ivOptionFour.setOnClickListener(mcqOptionClickListner);
            tvOptionOne.setOnClickListener(mcqOptionClickListner);
            tvOptionTwo.setOnClickListener(mcqOptionClickListner);
            tvOptionThree.setOnClickListener(mcqOptionClickListner);
            tvOptionFour.setOnClickListener(mcqOptionClickListner);

            /**
             * Listner for displaying who had seleced, the clicked  option
             */
            View.OnClickListener mcqCountDisplayListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Maps the tapped count label to "1" to "4" and opens SelectedOptionActivity
                    // with the message, the member and that choice.
                    String choice = "";
                    int viewId = v.getId();
                    if (viewId == R.id.tv_option_one_count) {
                        choice = "1";
                    } else if (viewId == R.id.tv_option_two_count) {
                        choice = "2";
                    } else if (viewId == R.id.tv_option_three_count) {
                        choice = "3";
                    } else if (viewId == R.id.tv_option_four_count) {
                        choice = "4";
                    }

                    Intent intent = new Intent(context, SelectedOptionActivity.class);
                    intent.putExtra("key_message", message);
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra("key_options_selected", choice);
                    startActivity(intent);
                }

            };

            tvOptionOneCount.setOnClickListener(mcqCountDisplayListener);
            tvOptionTwoCount.setOnClickListener(mcqCountDisplayListener);
            tvOptionThreeCount.setOnClickListener(mcqCountDisplayListener);
            tvOptionFourCount.setOnClickListener(mcqCountDisplayListener);

            listRow.addView(viewPolls);

        } else if (message.getAttachmentTypeLabel().equals("q")) {//Comments

            // A "q" row shows the question and fills the answer box with the current user's
            // earlier non-empty answer, if one exists.
            View viewComments = inflater.inflate(R.layout.groupchat_messages_row_comments, null);

            TextView tvQuestion = (TextView) viewComments.findViewById(R.id.tv_question);
            etComments = (EditText) viewComments.findViewById(R.id.et_comments);
            TextView tvSend = (TextView) viewComments.findViewById(R.id.tv_send);

            tvQuestion.setText(message.getQuestion());

            List<MessageComments> mc = message.getComments();
            if (mc != null && !mc.isEmpty()) {
                for (int i = 0; i < mc.size(); i++) {
                    if (Constants.GroupUID.equalsIgnoreCase(mc.get(i).getUserId())) {
                        String answer = mc.get(i).getAnswer();
                        if (answer != null && !answer.isEmpty()) {
                            etComments.setText(answer);
                        }
                    }
                }
            }

            tvSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Writes the field comments, not a local, and posts it with a null option;
                    // empty text only shows a toast.
                    comments = etComments.getText().toString();
                    if (comments != null && !comments.isEmpty()) {
                        SubmitCommentTask.CommentMessage cmntMsg = new SubmitCommentTask.CommentMessage(message.getGroupId(), message.getMessageId(), comments, message.getAttachmentTypeLabel(), null, null);
                        new UpdateMessageTask(context).execute(cmntMsg);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter comment.", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            listRow.addView(viewComments);

        } else if (message.getAttachmentTypeLabel().equals("photo")) {

            View viewPhoto = inflater.inflate(R.layout.layout_message_row_photo, null);
            viewPhoto.setVisibility(View.VISIBLE);
            LinearLayout layoutPhotoAttachment = (LinearLayout) viewPhoto.findViewById(R.id.layout_photo_attachment);
            TextView tvLocation = (TextView) viewPhoto.findViewById(R.id.tv_location);
            TextView tvAddress = (TextView) viewPhoto.findViewById(R.id.tv_address);
            TextView tvPendingApproval = (TextView) viewPhoto.findViewById(R.id.tv_pending_approval);


            layoutPhotoAttachment.setVisibility(View.VISIBLE);
            tvLocation.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);

            // uploadCount is the number of photos uploaded, and approveCount is the size of the
            // approved photo list.
            int uploadCount = message.getPhotoCount();
            int approveCount = 0;

            if (message.getPhotoList() != null && !message.getPhotoList().isEmpty()) {
                approveCount = message.getPhotoList().size();
            }

            // Approved photos are shown as a grid. With none approved, a placeholder grid of
            // uploadCount images is shown. The notice visibility set in this block is overwritten
            // by the check further down.
            if (approveCount > 0) {
                if (approveCount < uploadCount) {
                    tvPendingApproval.setVisibility(View.VISIBLE);
                    tvPendingApproval.setText("Photo " + (message.getPhotoCount() > 1 ? "(s)" : "") + " pending approval.");
                } else {
                    tvPendingApproval.setVisibility(View.GONE);
                }
                // Show the approved photos.
                layoutPhotoAttachment.addView(Utils.getImageGrid(this, message.getPhotoList(), groupMember));
            } else {
                // No photo approved yet: show placeholders for the uploaded ones.
                if (uploadCount > 0) {
                    View imageLayout = getEmptyImageGrid(uploadCount);
                    layoutPhotoAttachment.addView(imageLayout);
                }
            }

            // Show the pending notice whenever not all uploaded photos are approved.
            if (approveCount != uploadCount) {
                tvPendingApproval.setVisibility(View.VISIBLE);
                tvPendingApproval.setText("Photo " + (message.getPhotoCount() > 1 ? "(s)" : "") + " pending approval.");
            } else {
                tvPendingApproval.setVisibility(View.GONE);
            }

            listRow.addView(viewPhoto);
        } else if (message.getAttachmentTypeLabel().equals("location")) {
            // A location row shows the place name and address as text, then puts a marker on the
            // map when both coordinates are usable.
            View viewLocation = inflater.inflate(R.layout.groupchat_messages_row_location, null);

            TextView tvLocation = (TextView) viewLocation.findViewById(R.id.tv_location);
            TextView tvAddress = (TextView) viewLocation.findViewById(R.id.tv_address);

            tvLocation.setText("Location: " + message.getLocation().trim());
            tvAddress.setText("Address:  " + message.getAddress().trim());

            String lat = message.getLatitude();
            String lng = message.getLongitude();
            String loc = message.getLocation().trim();
            // The map comes from the fragment with id location_map in the activity's layout, not
            // from the inflated row. It is kept in a field so a later setView reuses it. A null
            // map shows a toast, and the coordinates below are then skipped.
            if (googleMap == null) {
                googleMap = ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.location_map)).getMap();
                if (googleMap == null) {
                    Toast.makeText(this, "Sorry! unable to create maps",
                            Toast.LENGTH_SHORT).show();
                } else {

                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            }

            // A coordinate that is null or shorter than two characters leaves the map untouched;
            // the location row is still added.
            if (googleMap != null && lat != null && lat.length() >= 2 && lng != null && lng.length() >= 2) {
                // The coordinates are parsed as doubles. The camera animates to zoom level 16 on
                // them with a single marker.
                LatLng latLng = new LatLng(Double.parseDouble(lat),
                        Double.parseDouble(lng));
                MarkerOptions marker = new MarkerOptions().position(latLng);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng).zoom(16).build();
                googleMap
                        .animateCamera(CameraUpdateFactory
                                .newCameraPosition(cameraPosition));
                googleMap.addMarker(marker);
                final  LatLng ll = latLng ;
                // on map click show location in map application
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        // Locale.ENGLISH keeps a "." decimal separator in the geo URI on devices
                        // whose locale uses a comma. The URI opens an external map at zoom 10 with
                        // the location name as label.
                        String uri = String.format(Locale.ENGLISH,
                                "geo:%f,%f?z=%d&q=%f,%f (%s)", ll.latitude, ll.longitude,
                                10, ll.latitude, ll.longitude, loc);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                });
            }
            listRow.addView(viewLocation);
        }
    }

    /**
     * @param uploadCount number of uploaded photos that are not approved yet
     * @return placeholder grid for those photos
     */
    private View getEmptyImageGrid(int uploadCount) {
        View imageLayout;
        View imgHolder;
        imageLayout = LayoutInflater.from(this).inflate(R.layout.stagged_grid_image_layout, null);
        switch (uploadCount) {
            case 1:
                imgHolder = imageLayout.findViewById(R.id.layout_two_images);
                //Show only the first image.
                imgHolder.findViewById(R.id.image_2).setVisibility(View.GONE);
                break;
            case 2:
                imgHolder = imageLayout.findViewById(R.id.layout_two_images);
                break;
            case 3:
                imgHolder = imageLayout.findViewById(R.id.layout_three_images);
                break;
            case 4:
                imgHolder = imageLayout.findViewById(R.id.layout_four_images);
                break;
            default:
                imgHolder = imageLayout.findViewById(R.id.layout_five_images);
                break;
        }
        imgHolder.setVisibility(View.VISIBLE);

        for (int counter = 0; counter < uploadCount && counter < 5; counter++) {

            {
                // Looks up "image_1" to "image_5" by resource name at runtime, so the layouts must
                // keep those ids.
                int imageId = getResources().getIdentifier("image_"
                        + (counter + 1), "id", getPackageName());

                ImageView imageView = (ImageView) imgHolder.findViewById(imageId);

                // The same fixed URL string is displayed in every placeholder and also stored as
                // the view's tag.
                String imageUrl = "http://groupchat.example/error";

                Constants.displayImage(imageView, imageUrl,
                        (int) ApplicationController.screenWidth, 0, false);

                imageView.setTag(imageUrl);
            }
        }

        return imageLayout;

    }

    /**
     * Reuses SubmitCommentTask's request and only adds the progress bar. After the parent's
     * onPostExecute it closes the activity whatever the result.
     */
    class UpdateMessageTask extends SubmitCommentTask {

        public UpdateMessageTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            finish();
        }
    }

    /**
     * Sends the instance name, the member's group id, the user id, "t" set to "1" and the message
     * id, all in the URL of a body-less POST. Errors are printed and the text read so far is
     * returned, like replyRequest.
     */
    private String deleteMessageRequest(Messages message) {
        StringBuilder response = new StringBuilder();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("t", "1"));
        nameValuePairs.add(new BasicNameValuePair("id", message.getMessageId()));

        String url = Constants.buildFeedUrl(this, R.string.group_messages_events_delete, nameValuePairs);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        HttpResponse httpResponse;
        HttpEntity entity;
        InputStream is;

        try {
            httpResponse = httpclient.execute(httppost);
            entity = httpResponse.getEntity();
            is = entity.getContent();

            // Read response to string

            BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return response.toString();
    }

    class DeleteMessageTask extends AsyncTask<Messages, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes the background write
         * visible to the UI thread callback.
         */
        private Messages deleteMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Messages... params) {
            deleteMessage = params[0];
            return deleteMessageRequest(deleteMessage);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            Group response = Constants.fromJson(result, Group.class);
            if (response != null) {
                // Only rc 0 removes the message from the local database, raises the update flag
                // and closes the screen. Any other rc shows rm, and an unparsable reply shows
                // "Unable to delete message.".
                if (response.getRc() == 0) {

                    db.deleteMessage(deleteMessage);
                    Constants.isMessageUpdate = true;
                    Toast.makeText(context, "Message Deleted!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, response.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles "comments_received" broadcasts. It compares the "gid" extra with the member's group
     * identifier, not the group id. On a match it raises the unread count by one and reloads the
     * comments.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                int badgeCnt = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(badgeCnt);
                GroupDB.incrementUnreadCount(groupMember.getGroupId(), badgeCnt, false);
                retrieveFeed();
            }
        }
    };

    /**
     * Registers the receiver only while the activity is in the foreground and puts this group's
     * identifier in ApplicationController.commentsGroupId. onPause undoes both, so registration
     * and unregistration stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("comments_received");
        registerReceiver(receiver, filter);
        ApplicationController.commentsGroupId = groupMember.getGroupIdentifier();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Cleared so that commentsGroupId no longer names this group once the screen is paused.
        ApplicationController.commentsGroupId = null;
    }
}
