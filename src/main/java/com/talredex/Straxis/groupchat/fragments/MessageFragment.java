/*
 * Shows one group's chat messages and lets the user compose a new one with at most one photo,
 * location or question attachment plus an optional schedule. Messages are requested with a
 * modifiedOn value read from GroupDB, written back into GroupDB, and then displayed from the
 * database through MessageAdapter. Sending takes one of two routes. Photos go through
 * PhotoUploader, whose reply arrives in onPhotoUpload. Everything else goes through
 * NewMessageTask, which hands off to PhotoMessageTask when more than one image is counted. The
 * compose state lives in fields shared by the click handlers, onActivityResult, the send tasks and
 * doCleanUp, which resets it after a successful send.
 */
package com.talredex.Straxis.groupchat.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.adapters.MessageAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.events.EventLocationListActivity;
import com.talredex.Straxis.groupchat.message.AddQuestionActivity;
import com.talredex.Straxis.groupchat.message.AddScheduleActivity;
import com.talredex.Straxis.groupchat.model.CreateMessageResponse;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.model.MessagesList;
import com.talredex.Straxis.groupchat.model.Questions;
import com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity;
import com.talredex.Straxis.groupchat.photos.OnPhotoUploadListener;
import com.talredex.Straxis.groupchat.photos.PhotoUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class MessageFragment extends Fragment implements View.OnClickListener, MessageAdapter.OnTransactionListener, OnPhotoUploadListener {
    private String TAG = getClass().getSimpleName();
    private Activity activity;
    private Bundle bundle;
    private LinearLayout layoutMessagesHeader;
    private LinearLayout layoutMCQAttachment;
    private LinearLayout layoutPhotoAttachment;
    private LinearLayout layoutLocation;
    private LinearLayout layoutLocationAttachment;
    private GroupMember groupMember;
    private RecyclerView recyclerView;
    private ImageView ivCamera;
    private ImageView ivLocation;
    private ImageView ivPolls;
    private ImageView ivEvent;
    private ImageView ivCaptureImg;
    private ImageView ivMore;
    private EditText etMessage;
    private View bottomBar;
    private TextView tvSend;
    private TextView tvChatsMessageHeader;
    private TextView tvMessageCount;
    private TextView tvSchedule;
    private TextView tvScheduleAttachment;
    private TextView tvLocation;
    private TextView tvAddress;
    private ProgressBar progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int progressType = 0;//0-show progress with progress bar
    //1-show progress with swipe to refresh
    private MessagesList messagesList;
    /**
     * Holds the list given to the adapter; setView replaces it with this group's rows from GroupDB
     * each time rather than appending to it.
     */
    private List<Messages> totalMessages = new ArrayList<Messages>();
    private GoogleMap googleMap;
    private String modifiedOn;
    private int attachmentType = 0;//8-photo ,9-location ,10-question ,5-schedule
    /**
     * True while a photo, location or question is attached. While it is set, tapping the camera,
     * location or poll icon opens the delete dialog in popUp instead of a second picker. A
     * schedule does not set it.
     */
    private boolean isAttached = false;
    private GroupDB db;
    private Questions questions;
    /**
     * Absolute path of the file handed to the camera app. It is saved in onSaveInstanceState and
     * read back in onCreate, so the camera branch of onActivityResult still finds it if the
     * fragment is recreated while the camera activity is in front.
     */
    private String mCurrentPhotoPath = null;
    private String date;
    private String time;
    /**
     * Sent as the "iso" value: "1" once both a date and a time have come back from the schedule
     * screen, "0" otherwise. While it is "1", the layout listener keeps the attachment icon row
     * shown.
     */
    private String isScheduleOn = "0";
    private String imgProfile64String;
    /**
     * Filled from the location screen's result and reset to empty strings by doCleanUp.
     * createNewMessage sends location and address as they stand, while NewMessageTask reads the
     * on-screen text views instead.
     */
    private volatile String location = "";
    private volatile String address = "";
    private volatile String lat, lng;
    /**
     * Set while NewMessageTask runs, so the layout listener does not show the attachment previews
     * again when the keyboard closes during a send.
     */
    private boolean sendingMessage = false;
    /**
     * Image strings returned by the picker under "images". They drive the upload: the list size
     * becomes phcount, and PhotoMessageTask decodes entries from index 1 on.
     */
    private ArrayList<String> images;
    /**
     * Paths returned under "images_path", used only by getImageGrid to build the preview.
     */
    private ArrayList<String> imagesPath;
    private int imageAttchmentHeight = 0;
    /**
     * Chooses the send route. When true, the send button calls createNewMessage and PhotoUploader;
     * when false, it runs NewMessageTask. isCamera then separates a single captured photo from
     * library images.
     */
    private boolean isPhoto = false;
    private boolean isCamera = false;
    /**
     * Number of attached images: the picked count, 1 for a camera photo, or 0 after cleanup or
     * deletion. NewMessageTask starts PhotoMessageTask only when this is above 1.
     */
    private int imageCount = 0;
    /**
     * Found through the activity one second after loadData and used by the layout listener to
     * estimate the keyboard height. It is kept so onDestroy can detach the listener.
     */
    private View msgLayout;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        activity = getActivity();
        bundle = getArguments();
        // The GroupMember parcelable under "key_group_members" must be in the arguments. Every
        // later step reads its group id, role or reply setting, starting with the unread check
        // below.
        groupMember = bundle.getParcelable("key_group_members");


        // Height of a camera photo preview, 190 passed through Utils.dipConverter. The camera
        // branch of onActivityResult gives it to Glide's override together with the screen width.
        imageAttchmentHeight = Utils.dipConverter(activity, 190);

        db = GroupDB.getInstance(activity);

        // When the group has unread messages on entry, their current count is passed to
        // GroupDB.incrementUnreadCount with false as the last argument.
        if (groupMember.getUnreadCount() > 0) {
            GroupDB.incrementUnreadCount(groupMember.getGroupId(), groupMember.getUnreadCount(), false);
        }
    }

    /**
     * Binds the compose bar. Its views are looked up through the activity rather than through the
     * fragment's own view. This runs only from onActivityCreated when the member is a leader or
     * direct replies allow everyone; otherwise these fields stay null, and doCleanUp, popUp and
     * onActivityResult are reached only through this bar's controls.
     */
    private void initBottomBar() {
        etMessage = (EditText) activity.findViewById(R.id.et_message);
        tvSend = (TextView) activity.findViewById(R.id.tv_send_message);
        tvMessageCount = (TextView) activity.findViewById(R.id.tv_message_count);
        ivCaptureImg = (ImageView) activity.findViewById(R.id.imageView_camera);
        ivMore = (ImageView) activity.findViewById(R.id.imageView_dots);
        ivCaptureImg.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        layoutLocationAttachment = (LinearLayout) activity.findViewById(R.id.layout_location_attachment);
        layoutMCQAttachment = (LinearLayout) activity.findViewById(R.id.layout_message_row_mcq);
        layoutMCQAttachment.setVisibility(View.GONE);
        layoutPhotoAttachment = (LinearLayout) activity.findViewById(R.id.layout_photo_attachment);
        // tvScheduleAttachment and tvSchedule are both bound to R.id.tv_schedule. popUp's schedule
        // branch and the SCHEDULE result branch therefore act on the same view.
        tvScheduleAttachment = (TextView) activity.findViewById(R.id.tv_schedule);
        tvSchedule = (TextView) activity.findViewById(R.id.tv_schedule);
        layoutLocation = (LinearLayout) activity.findViewById(R.id.layout_location);
        tvLocation = (TextView) activity.findViewById(R.id.tv_location);
        tvAddress = (TextView) activity.findViewById(R.id.tv_address);
        ivCamera = (ImageView) activity.findViewById(R.id.iv_camera);
        ivLocation = (ImageView) activity.findViewById(R.id.iv_location);
        ivPolls = (ImageView) activity.findViewById(R.id.iv_polls);
        ivEvent = (ImageView) activity.findViewById(R.id.iv_event);

        etMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled by non-blank text or by a photo, location or question
                // attachment. A schedule on its own does not enable it.
                if (s.toString().trim().length() > 0 || attachmentType == Constants.LOCATION || attachmentType == Constants.POLLS || attachmentType == Constants.PHOTO) {
                    tvSend.setTextColor(getResources().getColor(R.color.blue));
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setTextColor(getResources().getColor(R.color.gray));
                    tvSend.setEnabled(false);
                }
                // The counter shows the characters left before 800. At 700 characters it shows 800
                // - 700 = 100, and at 750 it shows 50. Below 700 it is hidden.
                if (s.length() >= 700) {
                    int count = 800 - s.length();
                    tvMessageCount.setText(String.valueOf(count));
                    tvMessageCount.setVisibility(View.VISIBLE);
                } else {
                    tvMessageCount.setVisibility(View.GONE);
                }
                // From 800 characters on, each further change opens another dialog. The dialog
                // only informs the user; the text is left as typed.
                if (s.length() >= 800) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage("Message length cannot exceed 800 characters.");
                    alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        tvSend.setOnClickListener(this);
        tvScheduleAttachment.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivPolls.setOnClickListener(this);
        ivEvent.setOnClickListener(this);
        // The schedule icon is offered only to members whose role label is "Leader", compared
        // ignoring case. doCleanUp repeats this check when it restores the icons.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            ivEvent.setVisibility(View.VISIBLE);
        } else {
            ivEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the compose bar to its empty state after a successful send. It clears the text and
     * every attachment, schedule and photo field, hides the preview panels, shows the three
     * attachment icons again, and restores the plain schedule icon for leaders. It also nulls
     * mCurrentPhotoPath, which is why onPhotoUpload reads that path before calling here.
     */
    private void doCleanUp() {
        etMessage.setText("");
        location = "";
        address = "";
        lat = "";
        lng = "";
        questions = null;
        attachmentType = 0;
        isAttached = false;
        imgProfile64String = null;
        mCurrentPhotoPath = null;
        date = "";
        time = "";
        dateTime = "";
        isScheduleOn = "0";
        sendingMessage = false;
        images = null;
        imageCount = 0;
        layoutPhotoAttachment.setVisibility(View.GONE);
        tvScheduleAttachment.setVisibility(View.GONE);
        layoutMCQAttachment.setVisibility(View.GONE);
        layoutLocationAttachment.setVisibility(View.GONE);

        layoutPhotoAttachment.removeAllViews();
        ivCamera.setVisibility(View.VISIBLE);
        ivLocation.setVisibility(View.VISIBLE);
        ivPolls.setVisibility(View.VISIBLE);
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            ivEvent.setVisibility(View.VISIBLE);
            ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events));
        } else {
            ivEvent.setVisibility(View.GONE);
        }
        isPhoto = false;
        isCamera = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the list, header, progress bar, bottom bar and swipe layout come from the
        // fragment's own layout; the compose controls are bound later from the activity in
        // initBottomBar.
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        layoutMessagesHeader = (LinearLayout) view.findViewById(R.id.layout_messages_header);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_data);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        bottomBar = view.findViewById(R.id.message_bottom_bar);
        tvChatsMessageHeader = (TextView) view.findViewById(R.id.tv_chats_message_header);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        // A pull to refresh sets progressType to 1, which makes showProgress and hideProgress use
        // the swipe spinner. hideProgress sets it back to 0 when the load ends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressType = 1;
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The compose bar is shown only to leaders, or when the group's direct-reply setting
        // equals Constants.ALLOW_ALL_TO_MESSAGE. The same test guards the listener setup in
        // loadData and picks the empty-list text in setView.
        if (groupMember.getRoleLabel().equalsIgnoreCase("leader") || groupMember.getIsDirectRepliesOn().equals(Constants.ALLOW_ALL_TO_MESSAGE)) {
            bottomBar.setVisibility(View.VISIBLE);
            initBottomBar();
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        ApplicationController.sendTrackerAppScreen(String.format(Constants.GA_GROUP_HOME_SCREEN_MESSAGES, groupMember.getGroupId(), groupMember.getName()));
        loadData();
    }

    /**
     * Fetches from the network when it is available. Otherwise it shows a toast and falls back to
     * the messages already in GroupDB through setView.
     */
    private void loadData() {
        if (Constants.isInternetAvailable(activity)) {
            getGroupChats();
        } else {
            Toast.makeText(activity, "No internet Connection.", Toast.LENGTH_SHORT).show();
            setView();
        }
        if (groupMember.getRoleLabel().equalsIgnoreCase("leader") || groupMember.getIsDirectRepliesOn().equals(Constants.ALLOW_ALL_TO_MESSAGE)) {
            // After a one-second delay, the global layout listener is removed from
            // R.id.fragment_messages, found through the activity, and added again. Removing it
            // first keeps repeated loads, such as a pull to refresh or a resumed update, from
            // registering the same listener twice. The removal method is chosen by API level
            // because the older name was replaced in Jelly Bean.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    msgLayout = activity.findViewById(R.id.fragment_messages);
                    if (msgLayout != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            msgLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                        } else {
                            msgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        }
                        msgLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Constants.isMessageUpdate is a static flag that other code can set. It is cleared before
        // the reload, so each setting causes one reload.
        if (Constants.isMessageUpdate) {
            Constants.isMessageUpdate = false;
            loadData();
        }
        // The receiver is registered here and unregistered in onPause, so it listens only while
        // the fragment is resumed. The two calls must stay paired, because Android throws when a
        // receiver that was never registered is unregistered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_received");
        activity.registerReceiver(receiver, filter);
        // Publishes this group's identifier in ApplicationController while the list is in front;
        // onPause and onStop clear it again.
        ApplicationController.messageListGroupId = groupMember.getGroupIdentifier();
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(receiver);
        ApplicationController.messageListGroupId = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationController.messageListGroupId = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the layout listener, which reads fields of this fragment, but only if
        // loadData's delayed task found the layout.
        if (msgLayout != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                msgLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                msgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initBottomBar by view id.
        int viewId = v.getId();
        if (viewId == R.id.tv_send_message) {
            // The keyboard is hidden using the focused view's window token, so the activity must
            // have a focused view when send is tapped.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // A photo message goes through PhotoUploader and comes back in onPhotoUpload. Any
            // other message, including location and question attachments, is posted by
            // NewMessageTask.
            if (isPhoto){
                createNewMessage();
            }else{
                new NewMessageTask().execute();
            }
        } else if (viewId == R.id.iv_camera || viewId == R.id.imageView_camera) {
            // With something already attached, the icon opens the delete dialog instead. Otherwise
            // the imageView_camera and imageView_dots icons are hidden and the row holding the
            // attachment icons is shown before the photo source dialog opens.
            if (isAttached) {
                popUp();
            } else {
                ivCaptureImg.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);
                ((View) ivCamera.getParent()).setVisibility(View.VISIBLE);
                selectImage();
            }
        } else if (viewId == R.id.imageView_dots) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard to toggle; the layout listener then reacts to the height
            // change.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else if (viewId == R.id.iv_location) {
            if (isAttached) {
                popUp();
            } else {
                Intent intent = new Intent(activity, EventLocationListActivity.class);
                // Request codes must match the branches in onActivityResult: CAMERA, QUESTION,
                // SCHEDULE, LOCATION, MULTI_IMAGE_PICK.
                startActivityForResult(intent, Constants.LOCATION);
            }
        } else if (viewId == R.id.iv_polls) {
            if (isAttached) {
                popUp();
            } else {
                Intent intent = new Intent(activity, AddQuestionActivity.class);
                intent.putExtra("key_group_members", groupMember);
                startActivityForResult(intent, Constants.QUESTION);
            }
        } else if (viewId == R.id.iv_event) {
            // The schedule picker is not blocked by isAttached, so a schedule can go with another
            // attachment. A date or time chosen earlier is passed along so AddScheduleActivity
            // receives it again.
            Intent intent = new Intent(activity, AddScheduleActivity.class);
            if (date != null && !date.isEmpty()) {
                intent.putExtra("selected_date", date);
            }
            if (time != null && !time.isEmpty()) {
                intent.putExtra("selected_time", time);
            }
            startActivityForResult(intent, Constants.SCHEDULE);
        }
    }

    /**
     * Rebuilds the list from GroupDB rather than from a network reply, so the same rows appear
     * after an online fetch and when offline. A new MessageAdapter is created on every call. With
     * no rows, the list is hidden and the header text depends on whether the user may post.
     */
    private void setView() {
        totalMessages = null;
        totalMessages = new ArrayList<Messages>();
        totalMessages = db.getMessages(groupMember.getGroupId());
        if (totalMessages != null && !totalMessages.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            layoutMessagesHeader.setVisibility(View.GONE);
            adapter = new MessageAdapter(getActivity(), this, groupMember, totalMessages);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            layoutMessagesHeader.setVisibility(View.VISIBLE);
            if (groupMember.getRoleLabel().equalsIgnoreCase("leader") || groupMember.getIsDirectRepliesOn().equals(Constants.ALLOW_ALL_TO_MESSAGE)) {
                tvChatsMessageHeader.setText("Create a message \nfor the group.");
            } else {
                tvChatsMessageHeader.setText("No new Messages \nCheck back later.");
            }
        }
        System.gc();
    }

    /**
     * Requests this group's messages, sending the modifiedOn value stored for its cached messages
     * together with the instance name, user id and device time zone. The reply arrives
     * asynchronously in gsonListener. The progress style follows progressType, so a swipe refresh
     * shows the swipe spinner instead of the bar.
     */
    private void getGroupChats() {
        messagesList = null;
        showProgress();
        GroupDB db = GroupDB.getInstance(activity);
        modifiedOn = db.getMessageModifiedOn(groupMember.getGroupId());

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        nameValuePairs.add(new BasicNameValuePair("modifiedOn", modifiedOn));
        String url = Constants.buildFeedUrl(activity, R.string.group_chats_feed, nameValuePairs);
        messagesList = new MessagesList();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(getActivity(), "group_chats", null, "group_chats", url, messagesList, MessagesList.class, true, gsonListener);
        downloadTask.execute();
    }

    /**
     * Handles the feed reply. Only a 200 status rebuilds the list. With rc 0 and a non-empty
     * message list, the messages are stored with addMessages, and then each message's sender name
     * and photo are written with updateUserNameInMsgCache. A 200 with any other rc still redraws
     * from the database. hideProgress runs for every status, so the spinner stops even on failure.
     */
    private OnGsonRetreivedListener gsonListener = new OnGsonRetreivedListener() {
        @Override
        public void onGsonReceived(Object modelData, int statusCode) {
            if (statusCode == 200) {
                totalMessages = null;
                totalMessages = new ArrayList<Messages>();
                messagesList = (MessagesList) modelData;
                if (messagesList != null && messagesList.getRc() == 0) {
                    if (messagesList.getMessages() != null && !messagesList.getMessages().isEmpty()) {
                        db.addMessages(messagesList.getMessages());
                        for (int i = 0; i < messagesList.getMessages().size(); i++) {
                            db.updateUserNameInMsgCache(messagesList.getMessages().get(i).getUserId(), messagesList.getMessages().get(i).getFirstName(), messagesList.getMessages().get(i).getLastName(), messagesList.getMessages().get(i).getmPhoto());
                        }

                    }
                }
                setView();
            }
            hideProgress();
        }
    };

    private MessageAdapter adapter;

    /**
     * Callback from MessageAdapter's OnTransactionListener; it fetches this group's messages
     * again.
     */
    @Override
    public void onTransactionSuccess() {
        getGroupChats();
    }

    /**
     * Offers three choices by label. "Take Photo" proceeds only when some app handles
     * ACTION_IMAGE_CAPTURE and the target file was created; the camera then writes into that file
     * through EXTRA_OUTPUT. "Choose from Library" first clears images, then opens
     * MultipleImagePickerActivity with KEY_UPLOAD false, and its result returns as
     * MULTI_IMAGE_PICK.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Attach Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // createImageFile also stores mCurrentPhotoPath, which the camera
                            // branch of onActivityResult reads when request CAMERA returns.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            Log.e("selectImage", ex.getMessage());
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(takePictureIntent, Constants.CAMERA);
                        }
                    }

                } else if (items[item].equals("Choose from Library")) {
                    images = null;
                    Intent i = new Intent(getActivity(), MultipleImagePickerActivity.class);
                    i.putExtra(Constants.KEY_UPLOAD, false);
                    i.putExtra("key_group_members", groupMember);
                    startActivityForResult(i, Constants.MULTI_IMAGE_PICK);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Every branch requires RESULT_OK, so a cancelled picker changes nothing. For any request
     * except SCHEDULE, the send button is enabled at once. The photo preview panel is emptied
     * before the branch for the request code runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            ime.hideSoftInputFromWindow(etMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (requestCode != Constants.SCHEDULE) {
                tvSend.setEnabled(true);
                tvSend.setTextColor(getResources().getColor(R.color.blue));
            }
            layoutPhotoAttachment.removeAllViews();
            // For library images, the preview grid is built from images_path while images is kept
            // for uploading. The location and poll icons are hidden. The camera icon stays visible
            // and, with isAttached set, now opens the delete dialog.
            if (requestCode == Constants.MULTI_IMAGE_PICK && data != null) {
                isPhoto = true;
                isCamera = false;
                images = data.getStringArrayListExtra("images");
                imagesPath = data.getStringArrayListExtra("images_path");
                if (images != null && !images.isEmpty()) {
                    imageCount = images.size();
                    layoutPhotoAttachment.setVisibility(View.VISIBLE);
                    layoutPhotoAttachment.addView(getImageGrid());
                    ivCamera.setVisibility(View.VISIBLE);
                    layoutPhotoAttachment.invalidate();
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    isAttached = true;
                    attachmentType = Constants.PHOTO;
                }
            } else if (requestCode == Constants.CAMERA) {
                // The captured file is previewed through Glide, sized to the screen width and
                // imageAttchmentHeight. imageCount becomes 1 and the photo becomes the attachment.
                // Nothing happens when mCurrentPhotoPath is null.
                isPhoto = true;
                isCamera = true;
                if (mCurrentPhotoPath != null) {
                    File fImage = new File(mCurrentPhotoPath);
                    try {
                        Uri uri = Uri.fromFile(fImage);
                        imageCount = 1;
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        ImageView imageAttachment = new ImageView(activity);
                        imageAttachment.setLayoutParams(param);
                        imageAttachment.setPadding(0, 0, 0, Utils.dipConverter(activity, 5));
                        imageAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        layoutPhotoAttachment.addView(imageAttachment);
                        Glide.with(activity).load(uri).placeholder(R.drawable.imageprogress).override((int) ApplicationController.screenWidth, imageAttchmentHeight).fitCenter().into(imageAttachment);
                        layoutPhotoAttachment.setVisibility(View.VISIBLE);
                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.GONE);
                        isAttached = true;
                        attachmentType = Constants.PHOTO;
                    } catch (Exception ex) {
                        Log.e("Error", ex.getMessage());
                    }
                }
            } else if (requestCode == Constants.QUESTION) {
                // The returned question is drawn into the MCQ preview and becomes the attachment.
                // Only the poll icon stays visible, and it now opens the delete dialog.
                questions = (Questions) data.getSerializableExtra("question");
                if (questions != null) {
                    updateQuestionAttachment();
                    ivCamera.setVisibility(View.GONE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.VISIBLE);
                    attachmentType = Constants.POLLS;
                    isAttached = true;
                }
            } else if (requestCode == Constants.LOCATION) {
                // A location is accepted only when both latitude and longitude are non-empty and
                // neither equals "0". For example, lat "0" with any lng shows the toast and
                // attaches nothing, although location and address have already been overwritten
                // from the result.
                location = data.getStringExtra("loc");
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lng = data.getStringExtra("longitude");
                if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) {
                    Toast.makeText(activity, "Please select proper location.", Toast.LENGTH_SHORT).show();
                } else {
                    if (lat.equalsIgnoreCase("0") || lng.equalsIgnoreCase("0")) {
                        Toast.makeText(activity, "Please select proper location.", Toast.LENGTH_SHORT).show();
                    } else {
                        attachLocation();
                        isAttached = true;
                        ivCamera.setVisibility(View.GONE);
                        ivLocation.setVisibility(View.VISIBLE);
                        ivPolls.setVisibility(View.GONE);
                        attachmentType = Constants.LOCATION;
                    }
                }
            } else if (requestCode == Constants.SCHEDULE) {
                // Both date and time must be non-empty. They are then joined with a space into
                // dateTime, which is later sent as "st", and the label shows the date through
                // formatDate. If either one is missing, the schedule flag, icon and label are
                // reset.
                date = data.getStringExtra("date");
                time = data.getStringExtra("time");
                if (date != null && !date.isEmpty() && time != null && !time.isEmpty()) {
                    dateTime = date + " " + time;
                    ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events_sel));
                    tvSchedule.setVisibility(View.VISIBLE);
                    tvSchedule.setText("* Scheduled: " + formatDate(date) + " " + time);
                    tvSchedule.setTextSize(14);
                    isScheduleOn = "1";
                } else {
                    date = null;
                    ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events));
                    tvSchedule.setVisibility(View.GONE);
                    tvSchedule.setText("");
                    isScheduleOn = "0";
                }
            }
        }
    }

    /**
     * Inflates the staggered preview layout and picks one holder by the number of paths. One path
     * uses the two-image holder with image_2 hidden, two to four paths use their matching holders,
     * and five or more use the five-image holder. Each path is then loaded with disk caching off.
     * Returns null when imagesPath is null or empty.
     */
    private View getImageGrid() {
        View imageLayout = null;
        if (imagesPath == null || imagesPath.size() == 0) {
            return imageLayout;
        }
        activity.getLayoutInflater();
        imageLayout = LayoutInflater.from(activity).inflate(R.layout.stagged_grid_image_layout, null);
        View imgHolder;
        switch (imagesPath.size()) {
            case 1:
                imgHolder = imageLayout.findViewById(R.id.layout_two_images);
                View view = imgHolder.findViewById(R.id.image_2);
                view.setVisibility(View.GONE);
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
        for (int img = 0; img < imagesPath.size(); img++) {
            Uri imageUri = Uri.parse(imagesPath.get(img));
            // The id is found by resource name, so the holder must contain views named image_1 up
            // to the number of paths. With three paths, image_1, image_2 and image_3 are resolved
            // inside layout_three_images.
            int imageId = activity.getResources().getIdentifier("image_" + (img + 1), "id", activity.getPackageName());
            ImageView imageView = (ImageView) imgHolder.findViewById(imageId);
            Glide.with(activity).load(imageUri).placeholder(R.drawable.default_image_landscape).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
        return imageLayout;
    }

    /**
     * Shows the location preview. The place name row appears only when a name exists, while the
     * trimmed address is always set. A map comes from the child SupportMapFragment
     * R.id.location_map. The GoogleMap is fetched once and kept in googleMap for later calls; a
     * toast reports when it cannot be obtained.
     */
    private void attachLocation() {
        layoutLocationAttachment.setVisibility(View.VISIBLE);

        tvSend.setEnabled(true);
        tvSend.setTextColor(getResources().getColor(R.color.blue));

        if (location != null && !location.isEmpty()) {
            layoutLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(location.trim());
        } else {
            layoutLocation.setVisibility(View.GONE);
        }
        tvAddress.setText(address.trim());
        if (googleMap == null) {
            SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.location_map);
            if (fragment != null) {
                googleMap = fragment.getMap();
                if (googleMap == null) {
                    Toast.makeText(activity, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                } else {
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            } else {
                Toast.makeText(activity, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }
        }
        // When the coordinates pass this length test, they are parsed as doubles, the camera moves
        // to them and zooms to level 14, and a marker is added there.
        if (googleMap != null && lat != null && (lat.length() >= 2 || lng != null) && lng.length() >= 2) {
            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            MarkerOptions marker = new MarkerOptions().position(latLng);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14));
            googleMap.addMarker(marker);
        }
    }

    /**
     * Fills the MCQ preview from questions, which must be non-null and have a type. It first hides
     * the vote counts, arrows, comment area and send control, which this preview does not use.
     * Each option row is shown with its text when that option is non-empty and hidden otherwise.
     * For a "comments" question the option texts are hidden as well, leaving only the question.
     */
    private void updateQuestionAttachment() {
        TextView tvQuestion = (TextView) layoutMCQAttachment.findViewById(R.id.tv_question);
        RelativeLayout layoutOptionOne = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_one);
        RelativeLayout layoutOptionTwo = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_two);
        RelativeLayout layoutOptionThree = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_three);
        RelativeLayout layoutOptionFour = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_four);
        TextView tvOptionOne = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_one);
        TextView tvOptionTwo = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_two);
        TextView tvOptionThree = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_three);
        TextView tvOptionFour = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_four);
        TextView tvOptionOneCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_one_count);
        TextView tvOptionTwoCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_two_count);
        TextView tvOptionThreeCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_three_count);
        TextView tvOptionFourCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_four_count);
        ImageView ivOptionOneArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_one_arrow);
        ImageView ivOptionTwoArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_two_arrow);
        ImageView ivOptionThreeArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_three_arrow);
        ImageView ivOptionFourArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_four_arrow);
        TextView tvAddComment = (TextView) layoutMCQAttachment.findViewById(R.id.tv_add_comment);
        tvAddComment.setVisibility(View.GONE);
        tvOptionOneCount.setVisibility(View.GONE);
        tvOptionTwoCount.setVisibility(View.GONE);
        tvOptionThreeCount.setVisibility(View.GONE);
        tvOptionFourCount.setVisibility(View.GONE);
        ivOptionOneArrow.setVisibility(View.GONE);
        ivOptionTwoArrow.setVisibility(View.GONE);
        ivOptionThreeArrow.setVisibility(View.GONE);
        ivOptionFourArrow.setVisibility(View.GONE);
        layoutMCQAttachment.findViewById(R.id.layout_comment).setVisibility(View.GONE);
        layoutMCQAttachment.findViewById(R.id.tv_send).setVisibility(View.GONE);
        if (questions.getQuestion() != null && !questions.getQuestion().isEmpty()) {
            tvQuestion.setText(questions.getQuestion());
        }
        if (questions.getOption1() != null && !questions.getOption1().isEmpty()) {
            tvOptionOne.setVisibility(View.VISIBLE);
            tvOptionOne.setText(questions.getOption1());
        } else {
            layoutOptionOne.setVisibility(View.GONE);
        }
        if (questions.getOption2() != null && !questions.getOption2().isEmpty()) {
            tvOptionTwo.setVisibility(View.VISIBLE);
            tvOptionTwo.setText(questions.getOption2());
        } else {
            layoutOptionTwo.setVisibility(View.GONE);
        }
        if (questions.getOption3() != null && !questions.getOption3().isEmpty()) {
            tvOptionThree.setVisibility(View.VISIBLE);
            tvOptionThree.setText(questions.getOption3());
        } else {
            layoutOptionThree.setVisibility(View.GONE);
        }
        if (questions.getOption4() != null && !questions.getOption4().isEmpty()) {
            tvOptionFour.setVisibility(View.VISIBLE);
            tvOptionFour.setText(questions.getOption4());
        } else {
            layoutOptionFour.setVisibility(View.GONE);
        }
        if (questions.getType().equalsIgnoreCase("comments")) {
            tvOptionOne.setVisibility(View.GONE);
            tvOptionTwo.setVisibility(View.GONE);
            tvOptionThree.setVisibility(View.GONE);
            tvOptionFour.setVisibility(View.GONE);
        }
        layoutMCQAttachment.setVisibility(View.VISIBLE);
    }

    /**
     * Offers Delete or Cancel for the current attachment. Delete clears isAttached, shows all
     * three attachment icons, undoes the panel that matches attachmentType, and then sets
     * attachmentType to 0. Send is disabled only when the text field is empty, so typed text can
     * still be sent.
     */
    private void popUp() {
        final CharSequence[] items = {"Delete",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Attachment");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Delete")) {
                    if (etMessage.getText().toString().isEmpty()) {
                        tvSend.setEnabled(false);
                        tvSend.setTextColor(getResources().getColor(R.color.group_textview_gray));
                    }
                    isAttached = false;
                    ivCamera.setVisibility(View.VISIBLE);
                    ivLocation.setVisibility(View.VISIBLE);
                    ivPolls.setVisibility(View.VISIBLE);
                    if (attachmentType == Constants.PHOTO) {
                        isPhoto = false;
                        isCamera = false;
                        layoutPhotoAttachment.removeAllViews();
                        layoutPhotoAttachment.setVisibility(View.GONE);
                        images = null;
                        imageCount = 0;
                    } else if (attachmentType == Constants.LOCATION) {
                        layoutLocationAttachment.setVisibility(View.GONE);
                    } else if (attachmentType == Constants.POLLS) {
                        if (layoutMCQAttachment != null) {
                            layoutMCQAttachment.setVisibility(View.GONE);
                        }
                    } else if (attachmentType == Constants.SCHEDULE) {
                        dateTime = "";
                        tvScheduleAttachment.setText("");
                        tvScheduleAttachment.setVisibility(View.GONE);
                    }
                    attachmentType = 0;
                    dialog.dismiss();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates an empty JPEG file with a unique name in the public Pictures directory, making the
     * directory first if it is missing. The name is "JPEG_" plus a yyyyMMdd_HHmmss time stamp and
     * an underscore; File.createTempFile adds its own random part and ".jpg". If the file cannot
     * be created, IOException reaches selectImage, which logs it and skips the camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.i(activity.getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);
        return image;
    }

    /**
     * Turns a yyyy-MM-dd string into a label with the short weekday, month, day with an English
     * ordinal suffix, and year. The suffix comes from the day number: 1, 21 and 31 get "st", 2 and
     * 22 get "nd", 3 and 23 get "rd", and everything else gets "th". Day 12 ends in 2 but also in
     * 12, so it gets "th". If parsing fails, the current date is formatted instead.
     */
    private String formatDate(String sDated) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = format.parse(sDated);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format1 = new SimpleDateFormat("d");
        String pattern = format1.format(date);
        if (pattern.endsWith("1") && !pattern.endsWith("11"))
            format1 = new SimpleDateFormat("EE, MMM, d'st' yyyy");
        else if (pattern.endsWith("2") && !pattern.endsWith("12"))
            format1 = new SimpleDateFormat("EE, MMM, d'nd' yyyy");
        else if (pattern.endsWith("3") && !pattern.endsWith("13"))
            format1 = new SimpleDateFormat("EE, MMM, d'rd' yyyy");
        else format1 = new SimpleDateFormat("EE, MMM, d'th' yyyy");
        return format1.format(date);
    }

    /**
     * With show true, only the preview panel that matches attachmentType is shown; with show
     * false, all three are hidden. The schedule label is not touched.
     */
    private void toggleAttachment(boolean show) {
        layoutPhotoAttachment.setVisibility((attachmentType == Constants.PHOTO && show) ? View.VISIBLE : View.GONE);
        layoutMCQAttachment.setVisibility((attachmentType == Constants.POLLS && show) ? View.VISIBLE : View.GONE);
        layoutLocationAttachment.setVisibility((attachmentType == Constants.LOCATION && show) ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on every layout pass of msgLayout but acts only while the message field has focus. The
     * keyboard counts as open when the root height minus the layout height and 133 × density
     * exceeds 200 converted by dipConverter. For example, with density 2, a root of 1920 and a
     * layout of 1000, this gives 1920 − (1000 + 266) = 654, which counts as open if the converted
     * 200 is 400.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View view = activity.getCurrentFocus();
            if (view != null && view.getId() == R.id.et_message) {
                int KEY_BOARD_MIN_HEIGHT = Utils.dipConverter(activity, 200);
                boolean isKeyOpen = false;
                if ((msgLayout.getRootView().getHeight() - (msgLayout.getHeight() + (ApplicationController.density * 133.0F))) > KEY_BOARD_MIN_HEIGHT) {
                    isKeyOpen = true;
                }
                // The attachment icon row replaces the camera and dots icons whenever the keyboard
                // is open, a schedule is on, something is attached or text has been typed.
                // Previews are hidden while the keyboard is open, except during a send, when
                // NewMessageTask controls them.
                boolean showBBar = isKeyOpen || isScheduleOn.equals("1") || isAttached || etMessage.getText().toString().length() > 0 ? true : false;

                ivCaptureImg.setVisibility(showBBar ? View.GONE : View.VISIBLE);
                ivMore.setVisibility(showBBar ? View.GONE : View.VISIBLE);
                ((View) ivCamera.getParent()).setVisibility(showBBar ? View.VISIBLE : View.GONE);
                if (!sendingMessage) {
                    toggleAttachment(!isKeyOpen);
                }
            }
        }
    };

    /**
     * Uses the bar for normal loads and the swipe spinner after a pull to refresh.
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * A swipe-started load resets progressType to 0 here, so the next load that is not a swipe
     * uses the bar again.
     */
    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the create-message parameters as a map for PhotoUploader. The map carries the text,
     * schedule flag, "st" value, location and address, coordinates fixed at "0", and "mat" set to
     * photo. PhotoUploader sends the request in the background and its reply returns through
     * onPhotoUpload. Only the branch without an image turns on the progress bar here. The library
     * branch reads images.size(), so images must be set on that path.
     */
    private void createNewMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("i", getResources().getString(R.string.instanceName));
        params.put("gid", groupMember.getGroupId());
        params.put("uid", Constants.GroupUID);
        params.put("iso", isScheduleOn);
        params.put("tz", TimeZone.getDefault().getID());
        params.put("ms", etMessage.getText().toString());
        params.put("idm", "0");
        params.put("loca", location);
        params.put("addr", address);
        params.put("lat", "0");
        params.put("lon", "0");
        params.put("mat", "photo");
        params.put("Photo", "image");
        params.put("st", dateTime);
        params.put("msid", "0");
        params.put("islph", "0");
        String url = Constants.buildFeedUrl(activity, R.string.group_messages_create_feed);
        // PhotoUploader gets TYPE_MESSAGE_CAMERA and the camera file path for a captured photo,
        // TYPE_MESSAGE_GALLERY and the picked list for library images, or TYPE_OTHER with no image.
        if (isPhoto) {
            if (isCamera) {
                params.put("phcount", "1");
                PhotoUploader photoUploader = new PhotoUploader(getActivity(), this, Constants.TYPE_MESSAGE_CAMERA, url, params, mCurrentPhotoPath);
                photoUploader.execute(new String[0]);
            } else {
                params.put("phcount", String.valueOf(images.size()));
                PhotoUploader photoUploader = new PhotoUploader(getActivity(), this, Constants.TYPE_MESSAGE_GALLERY, url, params, images, true);
                photoUploader.execute(new String[0]);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            PhotoUploader photoUploader = new PhotoUploader(getActivity(), this, Constants.TYPE_OTHER, url, params);
            photoUploader.execute(new String[0]);
        }
    }

    /**
     * Schedule value sent as "st": the date and time joined by a space once both are chosen, and
     * empty otherwise.
     */
    private String dateTime = "";


    /**
     * Posts a text, location or question message on a background thread and handles the JSON reply
     * on the main thread. For the length of the send, the previews are hidden and sendingMessage
     * is set, so the layout listener leaves them hidden.
     */
    class NewMessageTask extends AsyncTask<Void, Void, String> {
        String textMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            toggleAttachment(false);
            sendingMessage = true;
            // The text is taken and the field cleared before sending. It is restored when the
            // send does not succeed.
            textMessage = etMessage.getText().toString();
            etMessage.setText("");
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                CreateMessageResponse cmr = gson.fromJson(result, CreateMessageResponse.class);
                // An empty reply string, as submitRequest returns when the request throws, makes
                // Gson return null and falls through to the generic failure toast.
                if (cmr != null) {
                    if (cmr.getRc() == 0) {
                        // With rc 0 and more than one image counted, the reply's msid goes to
                        // PhotoMessageTask to upload the remaining images. This method then
                        // returns early, leaving the progress bar for PhotoMessageTask to hide.
                        if (imageCount > 1) {
                            new PhotoMessageTask().execute(cmr.getMsid());
                            return;
                        } else {
                            // On success, IS_GROUP_LIST_LOAD is set and the member's unread count
                            // is raised by one and written to GroupDB. Then the compose state is
                            // reset and the list fetched again. For example, an unread count of 3
                            // becomes 4 before incrementUnreadCount receives it.
                            Constants.IS_GROUP_LIST_LOAD = true;
                            int unreadCount = groupMember.getUnreadCount() + 1;
                            groupMember.setUnreadCount(unreadCount);
                            GroupDB.incrementUnreadCount(groupMember.getGroupId(), unreadCount, false);
                            doCleanUp();
                            getGroupChats();
                        }
                    } else {
                        // A non-zero rc puts the text back and shows the server's rm message.
                        etMessage.setText(textMessage);
                        Toast.makeText(activity, cmr.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    etMessage.setText(textMessage);//reset message text in case if not sent ok
                    Toast.makeText(activity, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // Exceptions are only printed; the steps below still run and restore the previews.
                ex.printStackTrace();
            }
            // Every path except the early return above reaches these lines, which restore the
            // previews and hide the bar.
            sendingMessage = false;
            toggleAttachment(true);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Assembles name-value pairs from the current compose state and posts them. The location
         * name and address are read from the on-screen text views, and only for a location
         * attachment. "mat" names the attachment kind: photo when imgProfile64String is set,
         * location with its coordinates, "q" for a comments question, "mcq" with four options, or
         * "a" otherwise. "ico" carries whether comments are on.
         */
        private String submitRequest() {
            StringBuilder response = new StringBuilder();
            ArrayList<NameValuePair> nvp = new ArrayList<>();
            nvp.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            nvp.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nvp.add(new BasicNameValuePair("iso", isScheduleOn));
            nvp.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            nvp.add(new BasicNameValuePair("ms", textMessage));
            nvp.add(new BasicNameValuePair("idm", "0"));
            nvp.add(new BasicNameValuePair("loca", attachmentType == Constants.LOCATION ? tvLocation.getText().toString() : ""));
            nvp.add(new BasicNameValuePair("addr", attachmentType == Constants.LOCATION ? tvAddress.getText().toString() : ""));
            nvp.add(new BasicNameValuePair("lat", "0"));
            nvp.add(new BasicNameValuePair("lon", "0"));
            switch (attachmentType) {
                case Constants.PHOTO:
                    if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
                        nvp.add(new BasicNameValuePair("mat", "photo"));
                        nvp.add(new BasicNameValuePair("Photo", imgProfile64String));
                        nvp.add(new BasicNameValuePair("phcount", String.valueOf(imageCount)));
                    }
                    break;
                case Constants.LOCATION:
                    nvp.add(new BasicNameValuePair("mat", "location"));
                    nvp.add(new BasicNameValuePair("lat", lat));
                    nvp.add(new BasicNameValuePair("lon", lng));
                    break;
                case Constants.POLLS:
                    if (questions.getType().equalsIgnoreCase("Comments")) {
                        nvp.add(new BasicNameValuePair("mat", "q"));
                        nvp.add(new BasicNameValuePair("q", questions.getQuestion()));
                    } else {
                        nvp.add(new BasicNameValuePair("mat", "mcq"));
                        nvp.add(new BasicNameValuePair("q", questions.getQuestion()));
                        nvp.add(new BasicNameValuePair("op1", questions.getOption1()));
                        nvp.add(new BasicNameValuePair("op2", questions.getOption2()));
                        nvp.add(new BasicNameValuePair("op3", questions.getOption3()));
                        nvp.add(new BasicNameValuePair("op4", questions.getOption4()));
                    }
                    if (questions.isCommentsOn()) {
                        nvp.add(new BasicNameValuePair("ico", "1"));
                    } else {
                        nvp.add(new BasicNameValuePair("ico", "0"));
                    }
                    break;
                default:
                    nvp.add(new BasicNameValuePair("mat", "a"));
                    break;
            }
            nvp.add(new BasicNameValuePair("st", dateTime));
            String url;
            // When imgProfile64String holds data, the pairs go in a UTF-8 form-encoded POST body.
            // Otherwise buildFeedUrl puts them into the URL and the POST has no body.
            if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
                url = Constants.buildFeedUrl(activity, R.string.group_messages_create_feed);
            } else {
                url = Constants.buildFeedUrl(activity, R.string.group_messages_create_feed, nvp);
            }
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            // Any exception is only printed, and whatever was read, possibly nothing, is returned.
            // The connection manager is shut down in every case, so each call uses a new client.
            try {
                if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
                    httppost.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
                }
                HttpResponse httpResponse = httpclient.execute(httppost);
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return response.toString();
        }
    }

    /**
     * Uploads every image after the first to an already created message, one request per image,
     * and treats the reply to the last request as the result of the whole upload.
     */
    class PhotoMessageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String imageCode = "";
            String msid = params[0];
            if (images != null && !images.isEmpty()) {
                // remaining images are uploaded one by one to the already created message
                for (int i = 1; i < images.size(); i++) {
                    Uri uri = Uri.parse(images.get(i));
                    // Each image is decoded with Constants.decodeSampledBitmap and turned into a
                    // string by Constants.getBase64Image before its own request. For example, with
                    // four images, indexes 1, 2 and 3 are sent in three requests, and only the
                    // third reply decides success.
                    Bitmap imageBitmap = Constants.decodeSampledBitmap(activity, uri);
                    if (imageBitmap != null) {
                        imageCode = Constants.getBase64Image(imageBitmap);
                    }
                    response = submitRequest(msid, imageCode);
                }
            }
            // With null, empty or single-image lists, no request is made and the empty string is
            // returned. Gson turns that into null, and onPostExecute reports it as a failure.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                CreateMessageResponse cmr = gson.fromJson(result, CreateMessageResponse.class);
                if (cmr != null) {
                    // On rc 0, IS_GROUP_LIST_LOAD is set, the unread count plus one is written to
                    // GroupDB, and the compose state is reset before the list is fetched again.
                    // The return skips the preview and progress lines below, since doCleanUp has
                    // already hidden the panels.
                    if (cmr.getRc() == 0) {
                        Constants.IS_GROUP_LIST_LOAD = true;
                        int unreadCount = groupMember.getUnreadCount() + 1;
                        GroupDB.incrementUnreadCount(groupMember.getGroupId(), unreadCount, false);
                        doCleanUp();
                        getGroupChats();
                        return;
                    } else {
                        Toast.makeText(activity, cmr.getRm(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            toggleAttachment(true);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * The ids, the msid and islph=1 go into the URL of the photos feed. The image data, when
         * present, goes alone in a form-encoded body under "Photo".
         */
        private String submitRequest(String msid, String imageCode) {
            StringBuilder response = new StringBuilder();
            ArrayList<NameValuePair> nvp = new ArrayList<>();
            nvp.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            nvp.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nvp.add(new BasicNameValuePair("msid", msid));
            nvp.add(new BasicNameValuePair("islph", "1"));
            ArrayList<NameValuePair> nvpI = new ArrayList<>();
            if (imageCode != null && !imageCode.isEmpty()) {
                nvpI.add(new BasicNameValuePair("Photo", imageCode));
            }
            String url = Constants.buildFeedUrl(activity, R.string.group_message_photos_create_feed, nvp);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            try {
                if (imageCode != null && !imageCode.isEmpty()) {
                    httppost.setEntity(new UrlEncodedFormEntity(nvpI));
                }
                HttpResponse httpResponse = httpclient.execute(httppost);
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return response.toString();
        }
    }

    /**
     * PhotoUploader calls this with the create-message reply. The photo flags are cleared first,
     * whatever the outcome. On rc 0 it takes the same success steps as NewMessageTask: clear the
     * text, raise and store the unread count, reset, and fetch again.
     */
    @Override
    public void onPhotoUpload(String response) {
        progressBar.setVisibility(View.GONE);
        // The camera path is read before doCleanUp can null mCurrentPhotoPath. That lets the
        // camera file be deleted below after both success and failure.
        String cameraPath = isCamera ? mCurrentPhotoPath : null;
        isPhoto = false;
        isCamera = false;
        try {
            Gson gson = new Gson();
            CreateMessageResponse cmr = gson.fromJson(response, CreateMessageResponse.class);
            if (cmr != null) {
                if (cmr.getRc() == 0) {
                    etMessage.setText("");
                    Constants.IS_GROUP_LIST_LOAD = true;
                    int unreadCount = groupMember.getUnreadCount() + 1;
                    groupMember.setUnreadCount(unreadCount);
                    GroupDB.incrementUnreadCount(groupMember.getGroupId(), unreadCount, false);
                    doCleanUp();
                    getGroupChats();
                }else{
                    Toast.makeText(activity, cmr.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        if (cameraPath != null){
            File fImage = new File(cameraPath);
            if (fImage.exists()){
                fImage.delete();
            }
            mCurrentPhotoPath = null;
        }
        toggleAttachment(true);
    }
    /**
     * Handles the "message_received" broadcast only when its "gid" extra equals this group's
     * identifier, ignoring case. It then raises the unread count by one, writes it to GroupDB and
     * fetches the messages again; broadcasts for other groups are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                int unreadCount = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(unreadCount);
                GroupDB.incrementUnreadCount(groupMember.getGroupId(), unreadCount, false);
                getGroupChats();
            }
        }
    };
}
