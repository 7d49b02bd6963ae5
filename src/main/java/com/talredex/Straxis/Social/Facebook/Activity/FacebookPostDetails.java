/*
 * Shows one feed post, or one photo when no post is passed, with its like and comment counts and
 * its comment list, and lets the user like, unlike, share or comment. Each resume calls
 * retreiveFeed, which first gets an app access token through AsyncRequestTask if
 * FacebookRequests.appAccessKey is unset, then fetches the item. onDataReceived parses the JSON
 * with Gson and setList builds the header row and the comment adapter. Write actions go through
 * FacebookRequests with the user session; their callbacks post codes to uiHandler, which shows a
 * toast and refetches on success. Actions tried while logged out are stored in pendingOp and
 * replayed once the session opens.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.SessionStore;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.Adapters.WallFeedAdapter;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.Data;
import com.talredex.Straxis.Social.Facebook.Model.Photo;
import com.talredex.Straxis.Social.Facebook.Model.Post;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Social.Facebook.Utils.OnDataReceivedListener;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Activity.Slide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets detail responses through OnDataReceivedListener, keyed by the request codes below; write
 * actions use Request.Callback fields instead.
 */
public class FacebookPostDetails extends BaseFrameActivity implements OnDataReceivedListener {
    private static final String TAG = "FacebookPostDetails";
    private ListView listView;
    /**
     * The post as refetched from the Graph API, with counts and comments; distinct from post,
     * which comes from the intent.
     */
    private Post detailedPost;
    /**
     * Photo refetched in photo mode; setHeaderPost turns it into a synthetic Post for the header.
     */
    private Photo detailedPhoto;
    private ImageLoader imageLoader;
    private View headerView;
    private Button btnSubmit;
    private EditText editComment;
    private WallFeedAdapter adapter;
    /**
     * Parses Graph timestamps for the header and is also used by CommentFeedAdapter for each
     * comment's time.
     */
    SimpleDateFormat sdf;
    /**
     * Both shares and comments complete in sharecallback, so this flag tells it which success or
     * failure message to send.
     */
    private boolean isCommentPost;
    private LinearLayout commentbar;
    /**
     * Post passed by the caller; when it is null the activity runs in photo mode and uses photoid
     * as the Graph ID.
     */
    private Post post;
    private boolean isPhotoComment;
    private String photoid;
    private FaceBookHelper helper;
    private TextView tvTime;
    private TextView tvLikes;
    private TextView tvCommentCount;
    /**
     * Holds at most one item, the header source handed to WallFeedAdapter; the code reads it as
     * posts.get(0).
     */
    private ArrayList<Post> posts;
    /**
     * Set by any like, unlike, share or comment attempt; back navigation then returns RESULT_OK.
     */
    private boolean isActionOccured = false;
    /**
     * One-element list holding the high-resolution image URL, passed whole to the slide viewer.
     */
    private ArrayList<String> fullPictureUrls;
    private String title;
    /**
     * Only the most recently started fetch is kept, and onDestroy cancels that one.
     */
    private AsyncRequestTask asyncRequestTask;
    /**
     * Request codes given to AsyncRequestTask and handed back to onDataReceived to choose how a
     * response is parsed.
     */
    private static final int FACEBOOK_AUTH_KEY_REQUEST = 0;
    private static final int FACEBOOK_POST_REQUEST = 1;
    private static final int FACEBOOK_PHOTO_REQUEST = 2;
    private static final int FACEBOOK_COMMENT_POST = 3;
    private static final int FACEBOOK_LIKE_POST = 4;
    private static final int FACEBOOK_UNLIKE_POST = 5;
    /**
     * Message codes for uiHandler; these are a separate set from the request codes above even
     * where the values match.
     */
    private static final int COMMENT_POST_SUCCESS = 0;
    private static final int COMMENT_POST_FAILURE = 1;
    private static final int LIKE_SUCCESS = 2;
    private static final int LIKE_FAILURE = 3;
    private static final int UNLIKED = 5;
    private static final int SHARE_SUCCESS = 6;
    private static final int POST_SHARED = 6;
    private static final int SHARE_FAILURE = 7;
    /**
     * Set by postLike or postUnLike before the request so likecallback can choose between UNLIKED
     * and LIKE_SUCCESS.
     */
    private boolean isUnlike;
    private ImageView imgPic;
    private Button likeBtn;
    private boolean isPendingAction = false; //TO KEEP TRACK OF ACTION PERFORMED WITHOUT LOGIN
    /**
     * Action name taken from a button tag ("share", "like", "unlike" or "comment"), replayed by
     * doPendingOperation after login.
     */
    private String pendingOp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.social_facebookpostdetails_main);
        imageLoader = new ImageLoader(this);
        setTitle("Post");
        posts = new ArrayList<Post>(1);
        // A missing "post" extra switches on photo mode; the photo ID then comes from the
        // "photoid" extra.
        post = getIntent().getParcelableExtra("post");
        if(post == null){
            isPhotoComment = true;
            photoid = getIntent().getStringExtra("photoid");
        }
        setActivityTitle(isPhotoComment ? "Photo" : "Post");
        listView = (ListView) findViewById(R.id.social_facebook_postlist);
        commentbar = (LinearLayout)findViewById(R.id.commentbar);

        // Unless the wheel bottom bar is in use, the comment bar is lifted by 40dp, so at density
        // 2.0 it gets 80 px of bottom padding.
        if(bottomBarType != R.layout.ui_bottombar_wheel){
        final float density = ApplicationController.density;

        final int value = (int)(40 * density);
            commentbar.setPadding(0, 0, 0, value);
        }else{
            commentbar.setPadding(0, 0, 0, 0);
        }
        // Hidden until the header's comment button toggles it; INVISIBLE keeps its layout space
        // reserved.
        commentbar.setVisibility(View.INVISIBLE);

        // Matches Graph timestamps carrying a numeric zone offset such as +0000.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Utils.enableFocusToList(context,listView);
        helper = FaceBookHelper.getInstance(context);
        fullPictureUrls = new ArrayList<String>();
    }

    /**
     * Rebuilds the one-item posts list. In photo mode the photo's id, time, name, comments, author
     * and likes are copied into a new Post so WallFeedAdapter can render it like a feed post. The
     * title is the photo name, else the post name, else the author's name.
     */
    private void setHeaderPost(Post post,Photo photo){
        if(isPhotoComment && photo!=null){
            posts.clear();
            post = new Post();
            post.setId(photo.getId());
            post.setCreatedTime(photo.getCreatedTime());
            post.setMessage(photo.getName());
            post.setComments(photo.getComments());
            post.setFrom(photo.getFrom());
            post.setLike(photo.getLikes());
            posts.add(post);
        }else if(post != null){
            posts.clear();
            posts.add(post);
        }
        title = isPhotoComment ? photo.getName() : (post.getName() != null) ? post.getName() : post.getFrom().getName();
        setActivityTitle(title);
    }

    /**
     * The listener is registered before login so that onOpened can run any pending action.
     */
    public void loginToFacebook() {
        helper.setSessionListener(sessionListener);
        helper.login(this);
    }

    /**
     * Header buttons carry tags of the form "<id>|<action>", for example "0|like" set in setList,
     * and only the action part is read. Like and unlike act on photoid in photo mode and on the
     * post ID otherwise.
     */
    private View.OnClickListener postItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] values = v.getTag().toString().split("\\|");
            Log.d(TAG, "current cliked item "+values[1]);
            isActionOccured = true;
            // While logged out, the action is remembered and login starts; the sessionListener
            // runs it once the session opens.
            if(!helper.isLogin()){
                isPendingAction = true;
                pendingOp = values[1];
                loginToFacebook();
            }else{
                if(values[1].equalsIgnoreCase("share")){
                    postShare(isPhotoComment ? posts.get(0) : post);
                }else if(values[1].equalsIgnoreCase("like")){
                    postLike(isPhotoComment ? photoid : post.getId());
                }else if(values[1].equalsIgnoreCase("unlike")){
                    postUnLike(isPhotoComment ? photoid : post.getId());
                }else if(values[1].equalsIgnoreCase("comment")){
                    // The comment button only shows or hides the input bar; sending is handled by
                    // submitListener.
                    commentbar.setVisibility(commentbar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty input is ignored and does not mark an action as having occurred.
            if(editComment.getText().toString().length()>0){
                isActionOccured = true;
                if(helper.isLogin()){
                    postComment(isPhotoComment ? photoid : post.getId() ,editComment.getText().toString());
                }else{
                    // The comment text is not stored here; doPendingOperation reads editComment
                    // again when it replays the comment.
                    isPendingAction = true;
                    pendingOp = "comment";
                    loginToFacebook();
                }
            }
        }
    };

    /**
     * Builds a feed post from the shown item. Link, caption, description and picture are added
     * only when non-empty, while message and the author's name as "name" are always sent.
     * isCommentPost is cleared so sharecallback reports the share outcome.
     */
    protected void postShare(Post post) {
        Bundle params = new Bundle();
        params.putString("message", post.getMessage());
        if(!TextUtils.isEmpty(post.getLink()))
            params.putString("link", post.getLink());
        if(!TextUtils.isEmpty(post.getCaption()))
            params.putString("caption", post.getCaption());
        if(!TextUtils.isEmpty(post.getDescription()))
            params.putString("description", post.getDescription());
        if(!TextUtils.isEmpty(post.getUrlToPicture()))
            params.putString("picture", post.getUrlToPicture());
        params.putString("name", post.getFrom().getName());
        isCommentPost = false;
        FacebookRequests.sharePost(helper.getSession(), sharecallback, params);
    }

    /**
     * The item is refetched on every resume, which also covers returning from login or the slide
     * viewer.
     */
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        retreiveFeed();
    }

    protected void onBackButtonPressed(View v) {
        // RESULT_OK tells the caller something may have changed; otherwise the result is left as
        // it was.
        if(isActionOccured){
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same result handling as onBackButtonPressed, for the system back key.
        if(isActionOccured){
            Intent resultIntent = new Intent();
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last fetch started by retreiveFeed, getFacebookKey or the item requests.
        if(asyncRequestTask!=null)
            asyncRequestTask.cancel(true);
    }

    /**
     * On open, the session is saved and its user token replaces the shared appAccessKey, so later
     * fetches run with the user token. Errors drop any pending action, so nothing is replayed.
     */
    private FaceBookHelper.SessionListener sessionListener = new FaceBookHelper.SessionListener() {
        @Override
        public void onOpened(Session session) {
            SessionStore.clear(context);
            SessionStore.save(session, context);
            FacebookRequests.appAccessKey = session.getAccessToken();
            if(isPendingAction){
                doPendingOperation(pendingOp);
            }
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onError(Exception exception) {
            isPendingAction = false;
            pendingOp = null;
        }
    };

    /**
     * Pending state is cleared before dispatch so a later session open does not replay the same
     * action again.
     */
    private void doPendingOperation(String operation) {
        pendingOp = null;
        isPendingAction = false;

        if(operation.equalsIgnoreCase("share")){
            postShare(isPhotoComment ? posts.get(0) : post);
        }else if(operation.equalsIgnoreCase("like")){
            postLike(isPhotoComment ? photoid : post.getId());
        }else if(operation.equalsIgnoreCase("unlike")){
            postUnLike(isPhotoComment ? photoid : post.getId());
        }else if(operation.equalsIgnoreCase("comment")){
            postComment(isPhotoComment ? photoid : post.getId() , editComment.getText().toString());
        }
    }

    /**
     * Uses sharecallback too; isCommentPost set to true selects the comment success and failure
     * messages there.
     */
    private void postComment(String id , String message) {
        isCommentPost = true;
        progressBar.setVisibility(View.VISIBLE);
        FacebookRequests.postComment(helper.getSession(),sharecallback, id , message);
    }

    /**
     * Success is the boolean "success" field of the response. A missing field raises JSONException
     * and is reported as LIKE_FAILURE. On a response error the spinner is hidden, and when the
     * code is 200 the publish_actions permission is requested; neither case shows a toast from
     * here.
     */
    private Request.Callback likecallback = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            if (response.getGraphObject() != null) {
                JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                try {
                    Log.d(TAG, "graphResponse " + graphResponse + " response is " + response);
                    boolean result = graphResponse.getBoolean("success");
                    if(result)
                        uiHandler.sendEmptyMessage(isUnlike ? UNLIKED : LIKE_SUCCESS);
                    else
                        uiHandler.sendEmptyMessage(LIKE_FAILURE);
                    // Reset after each completed result so a later like is not reported as an
                    // unlike.
                    isUnlike = false;
                } catch (JSONException e) {
                    Log.i(TAG, "JSON error " + e.getMessage());
                    uiHandler.sendEmptyMessage(LIKE_FAILURE);
                }
            }
            FacebookRequestError error = response.getError();
            if(error != null){
                if(error.getErrorCode() == 200){
                    helper.addPermissions(context, Arrays.asList(new String[]{ "publish_actions" }));
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * isUnlike is set before the request so the shared likecallback reports the right outcome.
     */
    private void postLike(String id) {
        progressBar.setVisibility(View.VISIBLE);
        isUnlike = false;
        FacebookRequests.postLike(helper.getSession(), likecallback, id);
    }
    protected void postUnLike(String id) {
        progressBar.setVisibility(View.VISIBLE);
        isUnlike = true;
        FacebookRequests.postUnlike(helper.getSession(), likecallback, id);
    }

    /**
     * A share or comment counts as successful when the response holds an "id"; if the field is
     * missing, the exception is only logged and no message is sent. A response error with code 200
     * asks for publish_actions without a toast, and any other error sends the failure code. The
     * flag and spinner are reset at the end in every case.
     */
    private Request.Callback sharecallback = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            if (response.getGraphObject() != null) {
                JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                try {
                    Log.d(TAG, "graphResponse " + graphResponse + " response is " + response);
                    // throws when the response carries no id
                    graphResponse.getString("id");
                    uiHandler.sendEmptyMessage(isCommentPost ? COMMENT_POST_SUCCESS : POST_SHARED);
                } catch (JSONException e) {
                    Log.i(TAG, "JSON error " + e.getMessage());
                }
            }
            FacebookRequestError error = response.getError();
            if(error != null){
                if(error.getErrorCode() == 200){
                    helper.addPermissions(context, Arrays.asList(new String[]{ "publish_actions" }));
                }else{
                    uiHandler.sendEmptyMessage(isCommentPost ? COMMENT_POST_FAILURE : SHARE_FAILURE);
                }
            }
            isCommentPost = false;
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * With no token yet, getFacebookKey runs first, and onDataReceived goes on to the post or
     * photo fetch once the token arrives.
     */
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        if(FacebookRequests.appAccessKey == null)
            getFacebookKey();
        else
        if(!isPhotoComment)
            getFacebookPost();
        else
            getFacebookPhotoDetails();
    }

    /**
     * Success codes refetch the item and leave the spinner up until setList hides it; failure
     * codes hide it at once. A toast is shown for every message, with empty text for codes not
     * listed.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            String toastmsg = "";
            switch (msg.what) {
                case COMMENT_POST_FAILURE:
                    progressBar.setVisibility(View.INVISIBLE);
                    toastmsg = "We are unable to submit your comment, Please try again!";
                    break;
                case COMMENT_POST_SUCCESS:
                    toastmsg = "Comment Posted";
                    editComment.setText("");
                    retreiveFeed();
                    break;
                case POST_SHARED:
                    toastmsg = "Post Shared";
                    retreiveFeed();
                    break;
                case SHARE_FAILURE:
                    progressBar.setVisibility(View.INVISIBLE);
                    toastmsg = "We are unable to share this post, Please try again!";
                    break;
                case LIKE_FAILURE:
                    progressBar.setVisibility(View.INVISIBLE);
                    toastmsg = "We are unable to submit your Like, Please try again!";
                    break;
                case LIKE_SUCCESS:
                    toastmsg = "Liked";
                    retreiveFeed();
                    break;
                case UNLIKED:
                    toastmsg = "UnLiked";
                    retreiveFeed();
            }
            Toast.makeText(FacebookPostDetails.this, toastmsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Asks the token endpoint for an app token with the client_credentials grant; the reply is
     * handled in onDataReceived under FACEBOOK_AUTH_KEY_REQUEST.
     */
    private void getFacebookKey() {
        Bundle params = new Bundle();
        params.putString("client_id", getString(R.string.facebook_app_id));
        params.putString("client_secret", getString(R.string.facebook_app_secret));
        params.putString("grant_type", "client_credentials");
        Log.d(TAG, "Facebook Key Request Fired");
        asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_AUTH_KEY_REQUEST,
                "https://graph.facebook.com/oauth/access_token", "GET", params, this);
        asyncRequestTask.execute();
    }

    private void getFacebookPost() {
        Bundle params = new Bundle();
        params.putString("access_token", FacebookRequests.appAccessKey);
        // The summary(true) modifiers request total like and comment counts, which setList reads
        // from getSummary().
        params.putString("fields", "id,name,from,to,message,description,full_picture,picture,link,caption,updated_time,likes.summary(true),comments.summary(true)");
        asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_POST_REQUEST, "https://graph.facebook.com/" + post.getId(),
                "GET", params, this);
        asyncRequestTask.execute();
    }

    private void getFacebookPhotoDetails() {
        Bundle params = new Bundle();
        params.putString("access_token", FacebookRequests.appAccessKey);
        // Same fetch for a photo, requesting images and source in place of the post's message and
        // link fields.
        params.putString("fields", "id,name,from,name,images,picture,source,link,updated_time,likes.summary(true),comments.summary(true)");

        asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_PHOTO_REQUEST, "https://graph.facebook.com/" + photoid,
                "GET", params, this);
        asyncRequestTask.execute();
    }

    public void onDataReceived(int requestCode, String response) {
        Gson gson = new Gson();
        switch (requestCode) {
            case FACEBOOK_AUTH_KEY_REQUEST:
                Log.d(TAG, "Auth Response received");
                // The reply is read as key=value text and the part after the first '=' is kept, so
                // "access_token=abc" gives "abc". A reply with no '=' throws here.
                FacebookRequests.appAccessKey = response.split("=")[1];
                Log.d(TAG, "Auth Key received");
                if(!isPhotoComment)
                    getFacebookPost();
                else
                    getFacebookPhotoDetails();
                break;
            case FACEBOOK_POST_REQUEST:
                // Each parse replaces the previous detail object and rebuilds the view through
                // setList.
                detailedPost = gson.fromJson(response, Post.class);
                setList();
                break;
            case FACEBOOK_PHOTO_REQUEST:
                detailedPhoto = gson.fromJson(response, Photo.class);
                setList();
                break;
            case FACEBOOK_COMMENT_POST:
                break;
            case FACEBOOK_LIKE_POST:
                break;
            case FACEBOOK_UNLIKE_POST:
                break;
        }
    }

    /**
     * A failed fetch only hides the spinner; the header and list keep whatever they last showed.
     */
    public void onDataReceiveError(int requestCode, int errorCode, String strError) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the header and comment list from the latest fetch. The header view comes from
     * WallFeedAdapter's row for position 0 and is added only once, guarded by the header count.
     * Later calls reuse the stored child views and update only the picture, like button, time and
     * counts.
     */
    protected void setList() {
        setHeaderPost(detailedPost,detailedPhoto);
        if(listView.getHeaderViewsCount()==0){
            adapter = new WallFeedAdapter(this, R.layout.social_facebook_facebookwall_row,
                    posts, FacebookRequests.profile.getPictureUrl());
            if (FacebookRequests.userProfile != null)
                adapter.setProfileId(FacebookRequests.userProfile.getId());
            adapter.setOnClickListener(postItemListener);
            headerView = adapter.getView(0, null, null);
            imgPic = (ImageView) headerView.findViewById(R.id.imgPic);
            tvLikes = (TextView) headerView.findViewById(R.id.tvLikesCount);
            tvLikes.setTextColor(getResources().getColor(R.color.address_text_blue));
            tvCommentCount = (TextView) headerView.findViewById(R.id.tvCommentCount);
            likeBtn = (Button) headerView.findViewById(R.id.btnLike);
            tvTime = (TextView) headerView.findViewById(R.id.post_posted_date);
            listView.addHeaderView(headerView,null,false);
        }
        // Looked up on every call so submitListener is attached even when the header already
        // exists.
        editComment = (EditText) findViewById(R.id.editComment);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(submitListener);

        // Defaults to Like, then switches to Unlike below if the current user's ID is among the
        // returned likers.
        likeBtn.setText("Like");
        likeBtn.setTag("0|like");
        String picUrl;
        if(isPhotoComment)
            picUrl = detailedPhoto.getPicture();
        else
            picUrl = detailedPost.getUrlToPicture();
        String highResUrl;
        if(isPhotoComment)
            highResUrl = detailedPhoto.getFullPicture();
        else
            highResUrl = detailedPost.getFullPicture();
        // Falls back to the small picture URL when no full picture is given. A URL ending in
        // "_s.jpg" or "_s.png" is rewritten to "_n", so "x_s.jpg" becomes "x_n.jpg".
        if(highResUrl == null)
            highResUrl = picUrl;
        if(highResUrl != null && (highResUrl.endsWith("_s.png") || (highResUrl.endsWith("_s.jpg")) )){
            highResUrl = highResUrl.replace("_s.jpg", "_n.jpg").replace("_s.png", "_n.png");
        }
        fullPictureUrls.clear();
        fullPictureUrls.add(highResUrl);
        if(!TextUtils.isEmpty(picUrl)){
            imgPic.setTag(picUrl);
            imageLoader.displayImage(picUrl, this, imgPic, null, true, 0);
            imgPic.setVisibility(View.VISIBLE);
            // The slide viewer opens only for posts; in photo mode tapping the picture does
            // nothing.
            if(! isPhotoComment)
                imgPic.setOnClickListener(slideListener);
        }
        if(posts.get(0).getLike() != null){
            for(Data data : posts.get(0).getLike().getData()){
                if(FacebookRequests.userProfile != null && data.getId().equals(FacebookRequests.userProfile.getId())){
                    likeBtn.setText("Unlike");
                    likeBtn.setTag("0|unlike");
                }
            }
        }
        // Shown as a time relative to now, parsed with sdf.
        tvTime.setText(Utils.getDiffTime(posts.get(0).getCreatedTime(), sdf));
        int likeCount = 0 ;
        // The like count comes from the summary, so with no likes object it shows "0 People like
        // this".
        if(posts.get(0).getLike()!=null)
            likeCount = posts.get(0).getLike().getSummary().getCount();
        tvLikes.setText(likeCount + " People like this");
        int commentCount = 0;
        if(posts.get(0).getComments()!=null && posts.get(0).getComments().getSummary()!=null)
            commentCount = posts.get(0).getComments().getSummary().getCount();
        tvCommentCount.setText(commentCount + " Comments");

        // This local adapter stays null when there are no comments, so the list then shows only
        // the header row.
        CommentFeedAdapter adapter = null;
        if(!isPhotoComment){
            if(detailedPost.getComments() != null && detailedPost.getComments().getData().size() > 0)
                adapter = new CommentFeedAdapter(this,
                        R.layout.social_facebookpostdetails_row,
                        detailedPost.getComments().getData());
        }else{
            if(detailedPhoto.getComments() != null && detailedPhoto.getComments().getData().size() > 0)
                adapter = new CommentFeedAdapter(this,
                        R.layout.social_facebookpostdetails_row,
                        detailedPhoto.getComments().getData());
        }
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Lists the comments of the shown item. It uses the activity's imageLoader, sdf and
     * likeListener, so it only works as an inner class of this activity.
     */
    public class CommentFeedAdapter extends ArrayAdapter<Data> {
        private int resourceID;


        public CommentFeedAdapter(Context context, int textViewResourceId, List<Data> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Inflates a row only when no view is recycled; all fields below are set again each
            // time, because recycled rows keep old values.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourceID, null);
            }

            // Only the last row gets the 40dp bottom padding, the same as the comment bar; other
            // rows are reset to 0 because a recycled last row would keep it.
            if(bottomBarType != R.layout.ui_bottombar_wheel){
                if (position == (getCount() - 1)) {
                    final float density = ApplicationController.density;

                    final int value = (int)(40 * density);
                    v.setPadding(0, 0, 0, value);
                } else {
                    v.setPadding(0, 0, 0, 0);
                }
            }

            ImageView imgProfilePost = (ImageView) v.findViewById(R.id.imgProfilePost);
            // The tag is set to the same profile picture URL that is then loaded into the view.
            imgProfilePost.setTag("https://graph.facebook.com/" + getItem(position).getFrom().getId() + "/picture");
            imageLoader.displayImage("https://graph.facebook.com/" + getItem(position).getFrom().getId() + "/picture", getContext(), imgProfilePost, null, true, 0);
            TextView tvProfileName = (TextView) v.findViewById(R.id.tvProfileName);
            tvProfileName.setText(getItem(position).getFrom().getName());
            TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
            tvMessage.setText(getItem(position).getMessage());
            TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvTime.setText(Utils.getDiffTime(getItem(position).getCreatedTime(), sdf));
            TextView tvLikesCount = (TextView) v.findViewById(R.id.tvLikesCount);
            // Likes is shown as-is with " Likes" appended, and the view is hidden when the value
            // is null.
            if(getItem(position).getLikes() != null) {
                tvLikesCount.setText(getItem(position).getLikes() + " Likes");
                tvLikesCount.setVisibility(View.VISIBLE);
            } else
                tvLikesCount.setVisibility(View.GONE);
            TextView tvLiked = (TextView) v.findViewById(R.id.tvLike);
            tvLiked.setText(getItem(position).isUserLiked() ? "UnLike" : "Like");
            tvLiked.setOnClickListener(likeListener);
            // The tag becomes "<commentId>|Like" or "<commentId>|UnLike"; likeListener splits on
            // '|' and compares case-insensitively.
            tvLiked.setTag(getItem(position).getId() + "|" + tvLiked.getText());
            return v;
        }

    }

    /**
     * Opens the slide activity class resolved by ApplicationController, starting at position 0 of
     * the one-URL list with sharing hidden, and nothing happens when there is no URL.
     */
    private View.OnClickListener slideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(fullPictureUrls.get(0) != null){
                Intent imageintent = new Intent(FacebookPostDetails.this, ((ApplicationController)getApplication()).getCustomClasses("slide",Slide.class));
                imageintent.putExtra("position", 0);
                imageintent.putExtra("url", fullPictureUrls);
                imageintent.putExtra("hideShare",true);
                imageintent.putExtra("Title",title);
                startActivity(imageintent);
            }
        }
    };

    /**
     * Used on comment rows: the ID from the tag is liked or unliked through the same postLike and
     * postUnLike path as the header.
     */
    private View.OnClickListener likeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] values = v.getTag().toString().split("\\|");
            String curPostId = values[0];
            if(values[1].equalsIgnoreCase("like")){
                postLike(curPostId);
            }else if(values[1].equalsIgnoreCase("unlike")){
                postUnLike(curPostId);
            }
        }
    };
}
