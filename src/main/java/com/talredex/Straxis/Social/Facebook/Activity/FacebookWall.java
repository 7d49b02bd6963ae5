/*
 * Shows a Facebook page's wall posts and photo albums in one list under a profile header, and lets
 * the user like, unlike, share and open posts. On each resume, retreiveFacebookFeed loads a
 * social-data feed that supplies the page id, and retreiveFeed then chains Graph API requests
 * through AsyncRequestTask. Each response comes back to onDataReceived keyed by a request code,
 * which parses it with Gson and either fires the next request or fills the list. The access key,
 * user profile, page profile and social data live in static fields of FacebookRequests that most
 * methods read. The two tabs swap the ListView adapter between endless-paging wall and album
 * adapters. Post actions go through FaceBookHelper's session, and their results reach likeHandler,
 * which re-fetches the changed post.
 */
package com.talredex.Straxis.Social.Facebook.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.adapter.EndlessAdapter;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookConfiguration;
import com.talredex.Straxis.GlobalShare.Services.Facebook.FaceBookHelper;
import com.talredex.Straxis.GlobalShare.Services.Facebook.Permissions;
import com.talredex.Straxis.GlobalShare.Services.Facebook.SessionStore;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.Adapters.AlbumAdapter;
import com.talredex.Straxis.Social.Facebook.Adapters.WallFeedAdapter;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.Straxis.Social.Facebook.Model.Album;
import com.talredex.Straxis.Social.Facebook.Model.AlbumFeed;
import com.talredex.Straxis.Social.Facebook.Model.Data;
import com.talredex.Straxis.Social.Facebook.Model.Post;
import com.talredex.Straxis.Social.Facebook.Model.Profile;
import com.talredex.Straxis.Social.Facebook.Model.SocialData;
import com.talredex.Straxis.Social.Facebook.Model.WallFeed;
import com.talredex.Straxis.Social.Facebook.Parser.SocialFeedParser;
import com.talredex.Straxis.Social.Facebook.Utils.AsyncRequestTask;
import com.talredex.Straxis.Social.Facebook.Utils.OnDataReceivedListener;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Utils.ZoomableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWall extends BaseFrameActivity implements OnDataReceivedListener, OnFeedRetreivedListener {

    private final static String TAG = "FacebookWall";

    private TextView wallCategories;
    private TextView likesCount;
    private TextView checkinCount;
    private TextView likesBtn;
    private TextView checkinBtn;
    /**
     * Built once on first data and reused on later tab switches, so switching tabs keeps loaded
     * pages.
     */
    protected EndlessAlbumFeedAdapter albumfeedAdapter;
    protected EndlessWallFeedAdapter wallfeedAdapter;
    /**
     * Loaded in onCreate. The selected tab uses it as background and the other tab uses it as text
     * color.
     */
    private int selected_tab_color;
    /**
     * Comes from the "ModuleID" extra, defaulting to ActivityPicker.FACEBOOK, and keys both the
     * social-data URL and its cache name.
     */
    private int callingFromModule;
    /**
     * Its background is replaced by the cover bitmap once the handler receives UPDATE_COVER.
     */
    private RelativeLayout coverLayout;

    private ImageView headerimage;
    private TextView wallTitle;
    private TextView wallTab;
    private TextView albumTab;

    /**
     * Holds request codes whose results should switch the view. Only FACEBOOK_ALBUMS_REQUEST is
     * ever added: photosClickListener appends on every click, getFacebookAlbumFeed appends only
     * when absent, and RequestAlbumURLTask removes one entry per completion.
     */
    private List<Integer> pendingTasks = new ArrayList<Integer>();
    /**
     * Tells retreiveFeed which tab to restore when the activity resumes.
     */
    private boolean isPhotoTabOn = false;

    /**
     * getModelData stays null until a successful parse, so the social-data download runs only
     * until it first succeeds in this instance.
     */
    private SocialFeedParser socialparser;
    private ListView wallFeedList;

    /**
     * Inflated in onCreate and added as a non-selectable list header, so it scrolls with whichever
     * adapter is showing.
     */
    private View profileheader;

    /**
     * Null means the wall feed has not been fetched yet. getFaceBookWallFeed, wallClickListener
     * and retreiveFeed all test this to choose between requesting and showing.
     */
    private WallFeed wallFeed;
    /**
     * Null until the albums response arrives. A non-null value means setAlbumList can run without
     * a request.
     */
    private AlbumFeed albumFeed;

    private SocialData socialdata;

    protected static final int UPDATE_COVER = 0;
    /**
     * Request codes are passed to AsyncRequestTask and returned to onDataReceived and
     * onDataReceiveError, which use them to tell which response arrived.
     */
    private static final int FACEBOOK_AUTH_KEY_REQUEST = 1;
    private static final int FACEBOOK_WALL_FEED_REQUEST = 2;
    private static final int FACEBOOK_PROFILE_REQUEST = 3;
    private static final int FACEBOOK_ALBUMS_REQUEST = 4;
    private static final int FACEBOOK_USER_PROFILE_REQUEST = 5;
    private static final int FACEBOOK_POST_REQUEST = 6;
    /**
     * Message codes for likeHandler. Their values overlap the request codes, but they go to a
     * different handler, so the two never mix.
     */
    private static final int LIKE_POSTED = 1;
    private static final int UNLIKED = 2;
    private static final int POST_SHARED = 3;
    private static final int LIKE_FAILED = 4;
    private static final int UNLIKE_FAILED = 5;

    /**
     * Each request overwrites this field, so only the most recent task stays referenced.
     */
    private AsyncRequestTask asyncRequestTask;
    private LayoutInflater inflater;
    private DownloadOrRetreiveTask downloadTask;
    /**
     * Left compound drawable of likesBtn, taken in initLayout. togglePageLike mutates and tints it
     * to show the liked state.
     */
    private Drawable likeIcon;
    private ImageLoader imageLoader;
    /**
     * hasPendingOp and pendingVals keep a post action started before login.
     * sessionListener.onOpened replays it once the session opens.
     */
    private boolean hasPendingOp;
    private String[] pendingVals;
    /**
     * Set in onPause or from the saved bundle, and applied by setListPositon after the wall
     * adapter is set, so returning keeps the scroll position.
     */
    private Parcelable listState;
    /**
     * Id of the post last acted on. likeHandler and onActivityResult re-fetch this post to refresh
     * its counts.
     */
    private String currPostId;
    /**
     * Set just before a like or unlike request, because both share likecallback and this flag is
     * the only way it tells which result message to send.
     */
    private boolean isUnlike;
    /**
     * Parts of the clicked view's tag, "position|action". For example "3|like" splits to ["3",
     * "like"].
     */
    private String[] curItemValues;

    /**
     * Singleton from FaceBookHelper.getInstance. Its configuration is set once by
     * inizializeFacebook when missing.
     */
    private FaceBookHelper helper;

    /*
     * Wall click tab click listener
     */
    private View.OnClickListener wallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "clicked wall");
            // getFaceBookWallFeed would also call setList when wallFeed is loaded, so this only
            // saves the key check when data is present.
            if (wallFeed != null) {
                setList();
            } else
                getFaceBookWallFeed();
            isPhotoTabOn = false;
        }
    };

    /*
    * Photo tab click listener
    */
    private View.OnClickListener photosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "clicked photos");
            // Recorded before the albums exist, so that RequestProfileTask and RequestAlbumURLTask
            // switch to the album list once the data lands.
            pendingTasks.add(FACEBOOK_ALBUMS_REQUEST);
            // When loading, the list switches only after RequestAlbumURLTask has resolved the
            // cover URLs and finds the pending entry.
            if (albumFeed == null) {
                getFacebookAlbumFeed();
                progressBar.setVisibility(View.VISIBLE);

            } else {
                setAlbumList();
                isPhotoTabOn = true;
            }
        }
    };

    /*
    * Like button click listener
    */
    private View.OnClickListener pageLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the button text before toggling. Text starting with "Un" means the page shows
            // as liked, so both the stored value and the new state are the opposite. For example,
            // "Like" stores true and togglePageLike(true) shows "Unlike" with a tinted icon. No
            // Graph request is made here.
            savePageLike();
            togglePageLike(likesBtn.getText().toString().startsWith("Un") ? false : true);
        }
    };

    /*
	 * Checkin btn click method
	 */
    private View.OnClickListener pageCheckinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any RESULT_OK from the check-in screen reaches onActivityResult, which re-fetches
            // currPostId.
            Intent checkinIntent=new Intent(context, FacebookCheckin.class);
            startActivityForResult(checkinIntent,0);
        }
    };

    /*
      * Click listener for Like,Unlike,Share.....
      */
    private View.OnClickListener feedItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tags are "position|action", with position indexing wallFeed.getPosts().
            // createImageDialog and imageLikeOP build tags the same way, so the dialog buttons
            // route here as well.
            curItemValues = view.getTag().toString().split("\\|");
            int position = Integer.valueOf(curItemValues[0]);
            currPostId = wallFeed.getPosts().get(position).getId();
            // Without a session, the values are kept and replayed by sessionListener after login.
            // Otherwise the action runs now.
            if (!helper.isLogin())
                loginToFacebook(curItemValues);
            else
                doPostOperation(curItemValues);

        }
    };
    /**
     * State of the open image dialog: the post, the thumbnail it grew from, its spinner and its
     * button bar.
     */
    private Post selectedImagePost;
    private View selectedthumbView;
    private ProgressBar postimageDialogProgress;
    private LinearLayout postImageCommentLayout;

    private View.OnTouchListener gestureListener;

    /*
     *   Click listener for post Images
     */
    private View.OnClickListener postImageListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // position counts posts until the match and becomes the tag index for the dialog's
            // like and comment buttons.
            int imagePosition = 0, position = 0;
            selectedthumbView = view;
            selectedImagePost = null;
            for (Post post : wallFeed.getPosts()) {
                Log.d(TAG, "post picture url " + post.getUrlToPicture());
                // The thumbnail's tag holds the picture URL. The first post with an equal URL
                // wins, so two posts sharing a picture both open the earlier one.
                if (post.getUrlToPicture() != null && post.getUrlToPicture().equals(view.getTag().toString())) {
                    selectedImagePost = post;
                    imagePosition = position;
                    break;
                }
                position++;
            }
            if (selectedImagePost != null) {
                createImageDialog(selectedImagePost, imagePosition);
                // From Ice Cream Sandwich on, property animators zoom the image out of the
                // thumbnail. Older versions just show the dialog with the window animation set in
                // createImageDialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    zoomImageFromThumb(view);
                else
                    imageDialog.show();
            }
        }
    };
    /**
     * Recreated by each createImageDialog call and never reset to null, so onDataReceived
     * refreshes its like button after any dialog has been opened.
     */
    private Dialog imageDialog;
    /**
     * Running zoom animation, kept so that a new zoom or a back press can cancel it first.
     */
    private android.animation.Animator mCurrentAnimator;
    private ZoomableImageView zoomimageView = null;
    private Bitmap postimagebitmap = null;

    /**
     * Posted with runOnUiThread from the image loader's callback, so the bitmap and spinner change
     * on the main thread.
     */
    private Runnable postImageRunnable = new Runnable() {
        @Override
        public void run() {
            zoomimageView.setBitmap(postimagebitmap);
            postimageDialogProgress.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Hands the cover bitmap to handler, which was created on the main thread, so the background
     * is set there and not on the loader's thread.
     */
    private ImageLoader.OnImageRetrievedListener coverListener = new ImageLoader.OnImageRetrievedListener() {

        @Override
        public void onImageRetrieved() {

        }

        @Override
        public void onImageRetrieved(String url, Bitmap bitmap) {
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = UPDATE_COVER;
            handler.sendMessage(msg);
        }
    };
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == UPDATE_COVER) {
                coverLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) message.obj));
            }
            // Returning true marks every message as handled, including ones with other what
            // values.
            return true;
        }
    });
    /**
     * Logs out, opens the login screen and clears the session listener before finishing, so a
     * later session event does not call into this finished activity.
     */
    private View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            progressBar.setVisibility(View.VISIBLE);
            helper.logout();
            Intent loginIntent = new Intent(FacebookWall.this, FacebookLogin.class);
            startActivity(loginIntent);
            progressBar.setVisibility(View.GONE);
            helper.setSessionListener(null);
            finish();
        }
    };
    /**
     * On open, the stored session is replaced and the global key switches to the user's token,
     * which the publish calls use. Then any action saved by loginToFacebook is replayed.
     */
    private FaceBookHelper.SessionListener sessionListener = new FaceBookHelper.SessionListener() {
        @Override
        public void onOpened(Session session) {
            SessionStore.clear(context);
            SessionStore.save(session, context);
            FacebookRequests.appAccessKey = session.getAccessToken();
            if (hasPendingOp)
                doPostOperation(pendingVals);
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onError(Exception e) {

        }
    };

    /*
    * Handler for Like,Un-Like,Share listener response
    */
    private Handler likeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String status = "";
            switch (message.what) {
                case LIKE_POSTED:
                    status = "Liked";
                    updatePost(currPostId);
                    break;
                case UNLIKED:
                    status = "UnLiked";
                    updatePost(currPostId);
                    break;
                case POST_SHARED:
                    status = "Post Shared";
                    break;
                case LIKE_FAILED:
                    status = "Like Failed, Retry again";
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case UNLIKE_FAILED:
                    status = "UnLike Failed, Retry again";
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            // Cleared so the finished action's values are not reused.
            curItemValues = null;
            return true;
        }
    });

    /**
     * Shared by like and unlike, with isUnlike choosing which message to send. Graph error code
     * 200 triggers a request for the publish_actions permission. Any other error is toasted with
     * the text after the first ")", for example "(#100) Bad" becomes " Bad". If there is no ")",
     * indexOf returns -1 and the whole message is shown.
     */
    private Request.Callback likecallback = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            if (response.getGraphObject() != null) {
                JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
                try {
                    boolean resp = innerJSONObject.getBoolean("success");
                    // The response's boolean "success" decides between the success and failure
                    // message for the current operation.
                    if (resp)
                        likeHandler.sendEmptyMessage(isUnlike ? UNLIKED : LIKE_POSTED);
                    else
                        likeHandler.sendEmptyMessage(isUnlike ? UNLIKE_FAILED : LIKE_FAILED);
                    isUnlike = false;
                } catch (JSONException e) {
                    Log.i(TAG, "JSON error " + e.getMessage());
                    likeHandler.sendEmptyMessage(isUnlike ? UNLIKE_FAILED : LIKE_FAILED);
                }
            }
            FacebookRequestError error = response.getError();
            if (error != null) {
                if (error.getErrorCode() == 200)
                    helper.addPermissions(context, Arrays.asList("publish_actions"));
                else {
                    String msg = error.getErrorMessage();
                    msg = msg.substring(msg.indexOf(")", 0) + 1);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Reports a share whenever a graph object came back, even if reading "id" throws. Errors are
     * handled the same way as in likecallback.
     */
    private Request.Callback sharecallback = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            if (response.getGraphObject() != null) {
                JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
                try {
                    String id = innerJSONObject.getString("id");
                } catch (JSONException e) {
                    Log.i(TAG, "JSON error " + e.getMessage());
                }
                likeHandler.sendEmptyMessage(POST_SHARED);
            }
            FacebookRequestError error = response.getError();
            if (error != null) {
                if (error.getErrorCode() == 200)
                    helper.addPermissions(context, Arrays.asList("publish_actions"));
                else {
                    String msg = error.getErrorMessage();
                    msg = msg.substring(msg.indexOf(")", 0) + 1);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 40 dp square thumbnails. At density 2.0, width and height are 80 px.
     */
    private ImageLoader.ImageConfig smallSize = new ImageLoader.ImageConfig() {
        @Override
        public boolean isFixAspect() {
            return false;
        }

        @Override
        public int getWidth() {
            return (int) (40 * ApplicationController.density);
        }

        @Override
        public int getHeight() {
            return (int) (40 * ApplicationController.density);
        }
    };

    /**
     * 80 dp square, used for the page picture in the header.
     */
    private ImageLoader.ImageConfig normalSize = new ImageLoader.ImageConfig() {
        @Override
        public boolean isFixAspect() {
            return false;
        }

        @Override
        public int getWidth() {
            return (int) (80 * ApplicationController.density);
        }

        @Override
        public int getHeight() {
            return (int) (80 * ApplicationController.density);
        }
    };

    /**
     * Full screen width by 140 dp, used when loading the cover image.
     */
    private ImageLoader.ImageConfig coverSize = new ImageLoader.ImageConfig() {
        @Override
        public boolean isFixAspect() {
            return false;
        }

        @Override
        public int getWidth() {
            return (int) ApplicationController.screenWidth;
        }

        @Override
        public int getHeight() {
            return (int) (140 * ApplicationController.density);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater=getLayoutInflater();
        setContentPane(R.layout.social_facebook_wall);
        callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.FACEBOOK);
        selected_tab_color = getResources().getColor(R.color.hilite_blue);
        wallFeedList = (ListView) findViewById(R.id.social_facebook_list);
        // Inflated with the list as parent only for layout parameters and not attached. It must
        // exist before initLayout looks up its views.
        profileheader = inflater.inflate(R.layout.social_facebook_facebookwall_header_row, wallFeedList, false);
        initLayout();
        // The header is added before any adapter is set, and the null data and false flag make it
        // non-selectable.
        wallFeedList.addHeaderView(profileheader, null, false);
        setTitle("Facebook");
        titleTextView.setText("Facebook");
        imageLoader = new ImageLoader(this);
        if (socialparser == null)
            socialparser = new SocialFeedParser();
        helper = FaceBookHelper.getInstance(context);
        // The helper is a singleton, so its configuration is built only when it has none.
        if (helper.getConfiguration() == null)
            inizializeFacebook();
        // Token saved by SessionStore. The branch below prefers a live session over it.
        AccessToken token = SessionStore.restore(context);
		/*
		 * Use the open session's token, else the stored one, else log in
		 */
        if (helper.isLogin())
            FacebookRequests.appAccessKey = helper.getAccessToken();
        else if (token != null)
            FacebookRequests.appAccessKey = token.getToken();
        else
            loginToFacebook(null);
    }

    /**
     * Keeps hue and saturation and scales brightness to 40%. For example, a color with value 1.0
     * ends at 0.4, a darker shade of the same hue.
     */
    public int createHiliteColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.4f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * One Time Inizialization
     */
    private void inizializeFacebook() {
        // App id and namespace come from string resources. setConfiguration must come before
        // initialize.
        Permissions[] permissions = new Permissions[]{
                Permissions.BASIC_INFO, Permissions.PUBLISH_ACTION, Permissions.USER_LIKES
        };
        FaceBookConfiguration configuration = new FaceBookConfiguration.Builder().setAppId(getResources().getString(R.string.facebook_app_id)).setNamespace(
                getResources()
                        .getString(R.string.app_name)).setPermissions(permissions).build();
        helper.setConfiguration(configuration);
        helper.initialize();
    }

    private void initLayout() {
        coverLayout = (RelativeLayout) profileheader.findViewById(R.id.social_facebook_header_cover_layout);
        headerimage = (ImageView) profileheader.findViewById(R.id.imgProfilePost);
        wallTitle = (TextView) profileheader.findViewById(R.id.tvTitle);
        wallCategories = (TextView) profileheader.findViewById(R.id.tvCategories);
        likesCount = (TextView) profileheader.findViewById(R.id.tvLikesCount);
        checkinCount = (TextView) profileheader.findViewById(R.id.tvCheckinCount);
        likesBtn = (TextView) profileheader.findViewById(R.id.likeimage);
        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon that
        // togglePageLike tints.
        likeIcon = likesBtn.getCompoundDrawables()[0];
        likesBtn.setOnClickListener(pageLikeListener);
        checkinBtn = (TextView) profileheader.findViewById(R.id.checkinimage);
        checkinBtn.setOnClickListener(pageCheckinListener);
        wallTab = (TextView) profileheader.findViewById(R.id.walltab);
        wallTab.setOnClickListener(wallClickListener);
        albumTab = (TextView) profileheader.findViewById(R.id.photostab);
        albumTab.setOnClickListener(photosClickListener);
    }

    /**
     * Keyed by the user's profile id, so it needs FacebookRequests.userProfile to be loaded. It
     * saves the state the button is about to show, which is the opposite of its current text.
     */
    private void savePageLike() {
        SharedPreferences prefs = context.getSharedPreferences("u360prefs", context.MODE_PRIVATE);
        prefs.edit().putBoolean(FacebookRequests.userProfile.getId(), likesBtn.getText().toString().startsWith("Un") ? false : true).commit();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // Opens the composer for posting to the page wall, using the page profile already loaded
        // into FacebookRequests.
        Intent intent = new Intent(this, FacebookPostDetails.class);
        intent.putExtra("facebookName", FacebookRequests.profile.getName());
        intent.putExtra("facebookImageURL", FacebookRequests.profile.getPictureUrl());
        intent.putExtra("isPostToWall", true);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the load chain on every resume. Cached social data and feeds cut it short to
        // redrawing and a page-profile refresh.
        retreiveFacebookFeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here because onResume reloads the list, and setList restores this position
        // afterwards.
        if (wallFeedList != null)
            listState = wallFeedList.onSaveInstanceState();
    }

    void setListPositon() {
        if (wallFeedList != null && listState != null)
            wallFeedList.onRestoreInstanceState(listState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored in the bundle so scroll position survives recreation. onRestoreInstanceState puts
        // it back into listState before onResume runs.
        super.onSaveInstanceState(outState);
        if (wallFeedList != null)
            outState.putParcelable("listViewState", wallFeedList.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listViewState");
    }

    public void onSingleTap() {

    }

    /*
     * Retreive Facebook Feed - If socialdata has the objects with gets Page ID
     */
    private void retreiveFacebookFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // The cache name is per module, for example "socialdata_5" for module 5.
        // DownloadOrRetreiveTask reports back through onFeedRetrevied, and a parsed model skips
        // straight there with status 200.
        if (socialparser.getModelData() == null) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mid", callingFromModule + ""));
            String url = Utils.buildFeedUrl(context, R.string.socialfeed, nameValuePairs);
            downloadTask = new DownloadOrRetreiveTask(this, "socialdata_" + callingFromModule, "socialdata", url, socialparser, false, this);
            downloadTask.execute();
        } else
            onFeedRetrevied(200);
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // DIALOG_NO_DATA covers a successful response that parsed to nothing, and DIALOG_NO_NET
        // covers any non-200 status.
        if (statusCode == 200) {
            if (socialparser.getModelData() != null) {
                // Published to FacebookRequests, where the page-id-based request methods read it.
                socialdata = (SocialData) socialparser.getModelData();
                FacebookRequests.socialdata = socialdata;
                retreiveFeed();
            } else {
                showDialog(DIALOG_NO_DATA);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            showDialog(DIALOG_NO_NET);
            progressBar.setVisibility(View.GONE);
        }
    }

    /*
    * Retreive all facebook operations, 1) Access Key Retreive  2) App Profile Data Retreive 3) Feed Retreiving
    */
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        if (FacebookRequests.appAccessKey == null)
            getFaceBookKey();
        else if (FacebookRequests.userProfile == null)
            getUserProfile();
        else if (FacebookRequests.profile != null)
            setProfileItems(FacebookRequests.profile);
        getFaceBookProfile();
        if (isPhotoTabOn) {
            if (albumFeed == null) {
                getFacebookAlbumFeed();
                progressBar.setVisibility(View.VISIBLE);
            } else
                setAlbumList();
        } else if (wallFeed == null)
            getFaceBookWallFeed();
        else
            setList();

    }

    /**
     * Client-credentials grant with the app id and secret from resources. onDataReceived takes the
     * part of the reply after the first "=" as the key and then asks for the user profile.
     */
    private void getFaceBookKey() {
        Bundle params = new Bundle();
        params.putString("client_id", getString(R.string.facebook_app_id));
        params.putString("client_secret", getString(R.string.facebook_app_secret));
        params.putString("grant_type", "client_credentials");
        Log.d(TAG, "Facebook Key Request Fired");
        asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_AUTH_KEY_REQUEST, "https://graph.facebook.com/oauth/access_token", "GET", params, this);
        asyncRequestTask.execute();
    }

    /**
     * The result becomes FacebookRequests.userProfile, whose id keys the page-like preference and
     * marks posts the user has liked.
     */
    private void getUserProfile() {
        Bundle params = new Bundle();
        params.putString("access_token", FacebookRequests.appAccessKey);
        params.putString("fields", "likes,id,name,picture");
        asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_USER_PROFILE_REQUEST, "https://graph.facebook.com/me", "GET", params, this);
        asyncRequestTask.execute();
    }

    /**
     * Fetches the page object by the page id from socialdata. RequestProfileTask parses it off the
     * main thread.
     */
    private void getFaceBookProfile() {
        Bundle params = new Bundle();
        params.putString("access_token", FacebookRequests.appAccessKey);
        asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_PROFILE_REQUEST, "https://graph.facebook.com/" + FacebookRequests.socialdata.getPageId(), "GET", params, this);
        asyncRequestTask.execute();
    }

    /**
     * Asks for posts with like and comment summaries. With no key, it fetches the key instead, and
     * the chain returns here through RequestProfileTask because wallFeed is still null.
     */
    private void getFaceBookWallFeed() {
        if (FacebookRequests.appAccessKey == null)
            getFaceBookKey();
        else if (wallFeed == null) {
            Bundle params = new Bundle();
            params.putString("access_token", FacebookRequests.appAccessKey);
            params.putString("fields", "id,name,from,to,message,description,full_picture,picture,link,caption,updated_time,likes.summary(true),comments.summary(true)");
            Log.d(TAG, "Facebook Wall Feed Request Fired");
            asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_WALL_FEED_REQUEST, "https://graph.facebook.com/" + FacebookRequests.socialdata.getPageId() + "/posts", "GET", params, this);
            asyncRequestTask.execute();
        } else
            setList();
    }

    /**
     * Records the pending request before fetching the key, so RequestProfileTask routes to the
     * albums once the key chain finishes. With albums already loaded, it does nothing.
     */
    private void getFacebookAlbumFeed() {
        if (FacebookRequests.appAccessKey == null) {
            if (!pendingTasks.contains(FACEBOOK_ALBUMS_REQUEST))
                pendingTasks.add(FACEBOOK_ALBUMS_REQUEST);
            getFaceBookKey();
        } else if (albumFeed == null) {
            Bundle params = new Bundle();
            params.putString("access_token", FacebookRequests.appAccessKey);
            asyncRequestTask = new AsyncRequestTask(this, FACEBOOK_ALBUMS_REQUEST, "https://graph.facebook.com/" + FacebookRequests.socialdata.getPageId() + "/albums", "GET", params, this);
            asyncRequestTask.execute();
        }
    }

    /**
     * Re-fetches one post after a like, unlike or returned result. Its field list omits
     * full_picture and name, which the wall request includes.
     */
    private void updatePost(String postID) {
        if (FacebookRequests.appAccessKey == null)
            getFaceBookKey();
        else {
            Bundle params = new Bundle();
            params.putString("access_token", FacebookRequests.appAccessKey);
            params.putString("fields", "id,from,to,message,description,picture,link,caption,updated_time,likes.summary(true),comments.summary(true)");
            asyncRequestTask = new AsyncRequestTask(context, FACEBOOK_POST_REQUEST, "https://graph.facebook.com/" + postID, "GET", params, this);
            asyncRequestTask.execute();
        }
    }

    /**
     * Needs the page profile for the adapter's picture URL. Without it, the profile is requested
     * and RequestProfileTask calls setList again once wallFeed is set. It styles the tabs, turns
     * the forward button into logout, restores the page-like state and restores the scroll
     * position.
     */
    protected void setList() {
        progressBar.setVisibility(View.VISIBLE);
        if (FacebookRequests.profile == null) {
            getFaceBookProfile();
        } else {
            // An empty post list leaves wallfeedAdapter null, so setAdapter below clears the list.
            if (wallfeedAdapter == null && !wallFeed.getPosts().isEmpty()) {
                WallFeedAdapter feedAdapter = new WallFeedAdapter(context, R.layout.social_facebook_facebookwall_row, wallFeed.getPosts(), FacebookRequests.profile.getPictureUrl());
                if (FacebookRequests.userProfile != null)
                    feedAdapter.setProfileId(FacebookRequests.userProfile.getId());
                feedAdapter.setOnClickListener(feedItemListener);
                feedAdapter.setOnPostImageListener(postImageListener);
                wallfeedAdapter = new EndlessWallFeedAdapter(feedAdapter);
            }
            wallTab.setTextColor(getResources().getColor(R.color.white));
            wallTab.setBackgroundColor(selected_tab_color);
            albumTab.setTextColor(selected_tab_color);
            albumTab.setBackgroundColor(getResources().getColor(R.color.white));
            wallFeedList.setAdapter(wallfeedAdapter);
            progressBar.setVisibility(View.INVISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            forwardTextView.setText("Logout");
            forwardTextView.setOnClickListener(logoutListener);
            forwardButton.setOnClickListener(logoutListener);
            forwardTextView.setVisibility(View.VISIBLE);
            isPhotoTabOn = false;
            if (FacebookRequests.userProfile != null) {
                // Same preference key as savePageLike, with false when nothing is saved.
                SharedPreferences prefs = context.getSharedPreferences("u360prefs", context.MODE_PRIVATE);
                boolean isLiked = prefs.getBoolean(FacebookRequests.userProfile.getId(), false);
                togglePageLike(isLiked);
            }
            setListPositon();
        }

    }

    /**
     * The color filter is cleared first, so showing "Like" removes an earlier tint. The drawable
     * is mutated before tinting so the filter does not spread to other views sharing its constant
     * state.
     */
    private void togglePageLike(boolean isLiked) {
        likesBtn.setText(!isLiked ? "Like" : "Unlike");
        likeIcon.clearColorFilter();
        if (isLiked) {
            likeIcon = likeIcon.mutate();
            likeIcon.setColorFilter(getResources().getColor(R.color.straxis_blue),
                    PorterDuff.Mode.SRC_IN);
        }
        likesBtn.setCompoundDrawables(likeIcon, null, null, null);
    }

    /**
     * Requires albumFeed to be loaded. The adapter is built once, and an empty album list leaves
     * it null, which clears the list.
     */
    protected void setAlbumList() {
        if (albumfeedAdapter == null && !albumFeed.getAlbums().isEmpty())
            albumfeedAdapter = new EndlessAlbumFeedAdapter(new AlbumAdapter(context, R.layout.social_facebook_facebookalbum_row, albumFeed.getAlbums()), albumFeed);
        albumTab.setBackgroundColor(selected_tab_color);
        albumTab.setTextColor(getResources().getColor(R.color.white));
        wallTab.setBackgroundColor(getResources().getColor(R.color.white));
        wallTab.setTextColor(selected_tab_color);
        wallFeedList.setAdapter(albumfeedAdapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Zoom-in length in milliseconds. The back-key zoom-out uses 200.
     */
    private static final long ANIMATION_DURATION = 350;

    /**
     * Maps the thumbnail and the full content view into one coordinate space, then widens the
     * start box to the final aspect ratio so one scale factor fits both axes. For example, a
     * 100x100 thumbnail and a 1000x1500 view take the else branch: startScale is 0.1, startHeight
     * is 150 and deltaHeight is 25, so the start box becomes 100x150.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void zoomImageFromThumb(final View thumbView) {
        // Cancelling first stops two animations from fighting over the same view.
        if (mCurrentAnimator != null)
            mCurrentAnimator.cancel();
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        getInflatedView().getGlobalVisibleRect(finalBounds, globalOffset);
        // Subtracting the content view's offset puts both rectangles relative to its origin, which
        // is where the dialog's image is laid out.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        // A wider final box means height limits the start scale, and the start box grows sideways.
        // Otherwise width limits it and the box grows vertically.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // The thumbnail is hidden so the image seems to lift out of it. The zoom-out restores it.
        thumbView.setAlpha(0f);
        // Shown before animating so zoomimageView is attached and laid out when the animators
        // start.
        imageDialog.show();
        // A top-left pivot lets the X and Y animations place the scaled image's corner exactly on
        // the start box.
        zoomimageView.setPivotX(0f);
        zoomimageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(zoomimageView, View.X, startBounds.left,
                finalBounds.left)).with(ObjectAnimator.ofFloat(zoomimageView, View.Y, startBounds.top,
                finalBounds.top)).with(ObjectAnimator.ofFloat(zoomimageView, View.SCALE_X, startScale, 1f)).with(ObjectAnimator.ofFloat(zoomimageView, View.SCALE_Y, startScale, 1f));
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;
        final float startScaleFinal = startScale;
        // createImageDialog makes the dialog non-cancelable on these versions, so back is handled
        // here and does not dismiss the dialog before the zoom-out runs. Only ACTION_UP acts, so a
        // single press triggers once.
        imageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mCurrentAnimator != null)
                        mCurrentAnimator.cancel();
                    postImageCommentLayout.setVisibility(View.INVISIBLE);
                    AnimatorSet set = new AnimatorSet();
                    // Single-value animators start from the current property values, so the
                    // zoom-out begins wherever the image is now.
                    set.play(ObjectAnimator.ofFloat(zoomimageView, View.X, startBounds.left)).with(ObjectAnimator.ofFloat(zoomimageView, View.Y, startBounds.top)).with(ObjectAnimator.ofFloat(zoomimageView, View.SCALE_X, startScaleFinal)).with(ObjectAnimator.ofFloat(zoomimageView, View.SCALE_Y, startScaleFinal));
                    set.setDuration(200);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // End and cancel run the same cleanup, so the thumbnail always comes
                            // back and the dialog is always dismissed.
                            thumbView.setAlpha(1f);
                            zoomimageView.setVisibility(View.GONE);
                            imageDialog.dismiss();
                            mCurrentAnimator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            thumbView.setAlpha(1f);
                            zoomimageView.setVisibility(View.GONE);
                            imageDialog.dismiss();
                            mCurrentAnimator = null;
                        }
                    });
                    set.start();
                    mCurrentAnimator = set;
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * A new dialog and view tree are built on each call, so no earlier image or tags carry over.
     * Before Ice Cream Sandwich, the show and dismiss listeners hide and restore the thumbnail,
     * taking the place of the zoom.
     */
    private Dialog createImageDialog(Post post, final int pos) {
        if (post == null)
            return null;
        imageDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        imageDialog.setTitle(null);
        imageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    selectedthumbView.setVisibility(View.INVISIBLE);
            }
        });
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    selectedthumbView.setVisibility(View.VISIBLE);
            }
        });
        // Only older versions get a window animation, because newer ones animate the image itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            imageDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        else
            imageDialog.setCancelable(false);
        View dialogView = inflater.inflate(R.layout.social_facebook_slidewithbuttons_main, null);
        dialogView.findViewById(R.id.social_facebook_slidewithbuttons_layout).setBackgroundColor(getResources().getColor(R.color.semi_transparent));
        zoomimageView = (ZoomableImageView) dialogView.findViewById(R.id.xmultimedia_slide_image);
        postimageDialogProgress = (ProgressBar) dialogView.findViewById(R.id.xmultimedia_slide_Progress);
        String url = post.getUrlToPicture();
        // A trailing _s.jpg or _s.png is rewritten before loading, for example "x_s.jpg" becomes
        // "x_n.jpg".
        if (url.endsWith("_s.png") || url.endsWith("_s.jpg"))
            url = url.replace("_s.jpg", "_n.jpg").replace("_s.png", "_n.png");
        // The tag lets a late callback for an earlier dialog be ignored through the URL check
        // below.
        zoomimageView.setTag(url);
        imageLoader.getBitmapImage(url, context, null, new ImageLoader.OnImageRetrievedListener() {
            @Override
            public void onImageRetrieved() {
            }

            @Override
            public void onImageRetrieved(String url, Bitmap bitmap) {
                if (zoomimageView.getTag().equals(url)) {
                    postimagebitmap = bitmap;
                    context.runOnUiThread(postImageRunnable);
                }
            }
        });
        // Touches anywhere on the dialog go to the zoomable view, and returning true consumes
        // them.
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                zoomimageView.onTouchEvents(motionEvent);
                return true;
            }
        };
        dialogView.setOnTouchListener(gestureListener);
        postImageCommentLayout = (LinearLayout) dialogView.findViewById(R.id.rlButtonContainer);
        postImageCommentLayout.setVisibility(View.VISIBLE);
        RelativeLayout commentLayout = (RelativeLayout) dialogView.findViewById(R.id.social_fb_photo_cmtlayout);
        TextView commenttext = (TextView) dialogView.findViewById(R.id.btnComment);
        // The lowercase button text becomes the action part of the tag. doPostOperation treats
        // anything other than share, like or unlike as opening the post details.
        commenttext.setTag(pos + "|" + commenttext.getText().toString().toLowerCase());
        commentLayout.setTag(pos + "|" + commenttext.getText().toString().toLowerCase());
        commentLayout.setOnClickListener(feedItemListener);
        commenttext.setOnClickListener(feedItemListener);
        imageDialog.setContentView(dialogView);
        // Must follow setContentView, because imageLikeOP finds its buttons through
        // imageDialog.findViewById.
        imageLikeOP(post, pos);
        return imageDialog;
    }

    /**
     * Acts only on a two-part tag. hasPendingOp is cleared so a later session opening does not
     * replay the same action.
     */
    private void doPostOperation(String[] values) {
        if (values != null && values.length == 2) {
            int position = Integer.valueOf(values[0]);
            currPostId = wallFeed.getPosts().get(position).getId();
            hasPendingOp = false;
            if (values[1].equalsIgnoreCase("share"))
                postShare(wallFeed.getPosts().get(position));
            else if (values[1].equalsIgnoreCase("like"))
                postLike(currPostId);
            else if (values[1].equalsIgnoreCase("unlike"))
                postUnLike(currPostId);
            else {
                Intent intent = new Intent(context, FacebookPostDetails.class);
                intent.putExtra("post", wallFeed.getPosts().get(position));
                intent.putExtra("calledFrom", "FacebookWall");
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK re-fetches currPostId, whether the result came from post details, the
        // composer or the check-in screen.
        if (resultCode == RESULT_OK) {
            updatePost(currPostId);
        }
    }

    /**
     * A category list takes precedence over the single category, and its names are joined with
     * trailing spaces. Picture URLs have "_t" replaced with "_n" before display. Without a cover,
     * the title and categories are set to black. The counts read FacebookRequests.profile, which
     * is what both callers pass.
     */
    private void setProfileItems(Profile profile) {
        if (profile != null) {
            wallTitle.setText(profile.getName());
            StringBuffer categories = new StringBuffer();
            if (profile.getCategoryList() != null) {
                for (Profile.Category category : profile.getCategoryList())
                    categories.append(category.getName()).append(" ");
                wallCategories.setText(categories);
            } else if (!TextUtils.isEmpty(profile.getCategory()))
                wallCategories.setText(profile.getCategory());
            headerimage.setTag(profile.getPictureUrl() != null ? profile.getPictureUrl().replace("_t", "_n") : null);
            Log.d(TAG, "picure url " + headerimage.getTag() + (profile.getCover() != null ? " cover link " + profile.getCover().getLink() : ""));
            if (profile.getPictureUrl() != null && !profile.getPictureUrl().isEmpty())
                imageLoader.displayImage(profile.getPictureUrl().replace("_t", "_n"), context, headerimage, normalSize);
            if (profile.getCover() != null)
                imageLoader.getBitmapImage(profile.getCover().getLink(), context, coverSize, coverListener);
            else {
                wallTitle.setTextColor(context.getResources().getColor(R.color.black));
                wallCategories.setTextColor(context.getResources().getColor(R.color.black));
            }
            likesCount.setText(TextUtils.concat(getSpanString(getRounded(FacebookRequests.profile.getLikes())), "Likes"));
            checkinCount.setText(TextUtils.concat(getSpanString(getRounded(FacebookRequests.profile.getWereHereCount())), " were here"));
        }
    }

    /**
     * Bold, black and 24 px across the whole string. AbsoluteSizeSpan without its dip flag is in
     * pixels.
     */
    private SpannableString getSpanString(String string) {
        SpannableString spanString = new SpannableString(string);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(24), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private String getRounded(float number) {
        String likesCount;
        // Thresholds are strict. For example, 2,345,678 becomes 2345.678, then 2.345678, giving
        // "2.3M \n". 1500 gives "1.5K \n". 1000 is not above the threshold, so it prints as "1000 \n".
        if (number > 1000) {
            float temp = number / 1000.0f;
            // Float concatenation keeps one decimal even when it is zero, so 5000 gives 5.0 and
            // "5.0K \n". The newline puts the number on its own line above the label.
            if (temp > 1000) {
                temp = temp / 1000.0f;
                likesCount = round(temp, 1) + "M \n";
            } else
                likesCount = round(temp, 1) + "K \n";
        } else
            likesCount = Math.round(number) + " \n";
        return likesCount;
    }

    /**
     * Scales by 10^c, rounds to an integer and scales back. For example, 2.345678 with c = 1
     * becomes 23.45678, then 23, then 2.3.
     */
    public static float round(float val, int c) {
        float p = (float) (Math.pow(10, c));
        return (float) (Math.round(val * p)) / p;
    }

    @Override
    public void onDataReceived(int requestCode, String response) {
        switch (requestCode) {

            case FACEBOOK_AUTH_KEY_REQUEST:
                // Keeps the text between the first and second "=", for example "k=abc" gives
                // "abc". A reply with no "=" throws an ArrayIndexOutOfBoundsException.
                FacebookRequests.appAccessKey = response.split("=")[1];
                getUserProfile();
                break;
            case FACEBOOK_PROFILE_REQUEST:
                // Parsed in a background task because a missing picture URL triggers a redirect
                // lookup over the network.
                new RequestProfileTask().execute(response);
                break;
            case FACEBOOK_WALL_FEED_REQUEST:
                Gson gson = new Gson();
                // Gson returns null for an empty body, so nothing is shown then. Albums are
                // fetched right after, so the photo tab usually has data ready.
                wallFeed = gson.fromJson(response, WallFeed.class);
                if (wallFeed != null)
                    setList();
                if (albumFeed == null)
                    getFacebookAlbumFeed();
                break;
            case FACEBOOK_ALBUMS_REQUEST:
                gson = new Gson();
                // The list is shown only after RequestAlbumURLTask has resolved every cover URL,
                // and only if the user asked for photos.
                albumFeed = gson.fromJson(response, AlbumFeed.class);
                if (albumFeed != null)
                    new RequestAlbumURLTask().execute(albumFeed);
                break;
            case FACEBOOK_USER_PROFILE_REQUEST:
                gson = new Gson();
                Data userData = gson.fromJson(response, Data.class);
                // Stored before the page profile is requested, so setList and imageLikeOP can find
                // the user's id.
                FacebookRequests.userProfile = userData;
                Log.d(TAG," Got user pfofile "+userData.getId());
                getFaceBookProfile();
                break;
            case FACEBOOK_POST_REQUEST:
                gson = new Gson();
                // Finds the post with the same id, swaps it into both the feed and the adapter,
                // and stops at the first match.
                Post post = gson.fromJson(response, Post.class);
                int position = 0;
                for (Post item : wallFeed.getPosts()) {
                    if (item.getId().equals(post.getId())) {
                        Log.d(TAG, "found post " + post.getId() + " at " + position + " which needs update");
                        wallFeed.getPosts().remove(position);
                        wallFeed.getPosts().add(position,post);
                        wallfeedAdapter.update(position, post);
                        wallfeedAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.INVISIBLE);
                        // Keeps the dialog's like button in step with the refreshed post.
                        if (imageDialog != null)
                            imageLikeOP(post, position);
                        break;
                    }
                    position++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the button to "Like" with an untinted icon, then switches to "Unlike" with a tint
     * when the user's id appears in the post's like data. The tags are then rebuilt from whichever
     * text is showing, so the next tap performs the opposite action.
     */
    private void imageLikeOP(Post post, final int position) {
        Button liketext = (Button) imageDialog.findViewById(R.id.btnLike);
        RelativeLayout likeLayout = (RelativeLayout) imageDialog.findViewById(R.id.social_fb_photo_likelayout);
        liketext.setText("Like");
        Drawable likeIcon = liketext.getCompoundDrawables()[0];
        likeIcon = likeIcon.mutate();
        likeIcon.clearColorFilter();
        liketext.setCompoundDrawables(likeIcon, null, null, null);
        if (post.getLike() != null) {
            for (Data postlike : post.getLike().getData()) {
                // Needs FacebookRequests.userProfile to be loaded whenever the post has like data.
                if (postlike.getId().equals(FacebookRequests.userProfile.getId())) {
                    liketext.setText("Unlike");
                    likeIcon = likeIcon.mutate();
                    likeIcon.setColorFilter(context.getResources().getColor(R.color.straxis_blue),
                            PorterDuff.Mode.SRC_IN);
                    liketext.setCompoundDrawables(likeIcon, null, null, null);
                    break;
                }
            }
        }
        liketext.setTag(position + "|" + liketext.getText().toString().toLowerCase());
        likeLayout.setTag(position + "|" + liketext.getText().toString().toLowerCase());
        likeLayout.setOnClickListener(feedItemListener);
        liketext.setOnClickListener(feedItemListener);

    }

    @Override
    public void onDataReceiveError(int requestCode, int errorCode, String strError) {
        Log.d(TAG, " error code = " + errorCode + " " + strError);
        progressBar.setVisibility(View.INVISIBLE);
        int error = 0;
        try {
            // When "error_subcode" is missing, getInt throws after "code" has already been read,
            // so the code is still used.
            JSONObject object = new JSONObject(strError);
            error = object.getInt("code");
            int subError = object.getInt("error_subcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // HTTP status is checked before the Graph code, so a 400 carrying code 190 or 102 only
        // shows the toast.
        if (errorCode == 502)
            showDialog(DIALOG_NO_DATA);
        else if (errorCode == 400) {
            Toast.makeText(context, "Unable to Fetch Data, Please retry", Toast.LENGTH_SHORT).show();
        } else if (error == 190 || error == 102) {
            Toast.makeText(context, "Unable to Authorize, Session Invalid", Toast.LENGTH_SHORT).show();
            // Codes 190 and 102 clear the stored session and send the user to log in again.
            SessionStore.clear(context);
            Intent loginIntent = new Intent(this, FacebookLogin.class);
            startActivity(loginIntent);
            finish();
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Retrying restarts the whole chain from the social-data download or its cached result.
        retreiveFacebookFeed();
    }

    /**
     * Null values, as passed from onCreate, leave nothing to replay. The listener is set before
     * login so onOpened is received.
     */
    public void loginToFacebook(String[] curItemValues) {
        if (curItemValues != null) {
            hasPendingOp = true;
            pendingVals = curItemValues;
        }
        helper.setSessionListener(sessionListener);
        helper.login(this);
    }

    /**
     * Post to wall.
     */
    protected void postShare(Post post) {
        Bundle params = new Bundle();
        params.putString("message", post.getMessage());
        if (!TextUtils.isEmpty(post.getLink()))
            params.putString("link", post.getLink());
        if (!TextUtils.isEmpty(post.getCaption()))
            params.putString("caption", post.getCaption());
        if (!TextUtils.isEmpty(post.getDescription()))
            params.putString("description", post.getDescription());
        if (!TextUtils.isEmpty(post.getUrlToPicture()))
            params.putString("picture", post.getUrlToPicture());
        params.putString("name", post.getFrom().getName());
        FacebookRequests.sharePost(helper.getSession(), sharecallback, params);
    }

    protected void postLike(String id) {
        progressBar.setVisibility(View.VISIBLE);
        // Set before the request so the shared likecallback reports the right result.
        isUnlike = false;
        FacebookRequests.postLike(helper.getSession(), likecallback, id);
    }

    protected void postUnLike(String id) {
        progressBar.setVisibility(View.VISIBLE);
        isUnlike = true;
        FacebookRequests.postUnlike(helper.getSession(), likecallback, id);
    }

    /**
     * Wraps WallFeedAdapter in the CommonsWare EndlessAdapter, which calls cacheInBackground off
     * the main thread near the list's end and then appendCachedData on the main thread. Returning
     * false stops further loading.
     */
    public class EndlessWallFeedAdapter extends EndlessAdapter {

        private View pendingView;
        private WallFeed fetchedWallFeed;
        private List<Post> fetchedPosts;
        private String nextPageUrl = null;

        public EndlessWallFeedAdapter(ListAdapter wrapped) {
            // Reads wallFeed's paging, so the outer wallFeed must already be loaded, which setList
            // ensures.
            super(wrapped);
            // Requires wallFeed to be non-null when the adapter is built. A page without paging has
            // no next page.
            nextPageUrl = wallFeed.getPaging() != null ? wallFeed.getPaging().getNext() : null;
        }

        /**
         * Replaces the row's item in place so the refreshed post keeps its position.
         */
        public void update(int position, Post post) {
            WallFeedAdapter adapter = (WallFeedAdapter) getWrappedAdapter();
            adapter.remove(adapter.getItem(position));
            adapter.insert(post, position);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // One pending row is inflated once and reused for every load.
            if (pendingView == null) {
                LayoutInflater inflater = getLayoutInflater();
                pendingView = inflater.inflate(R.layout.social_facebook_common_pendingrow, null);
            }
            ProgressBar pBar = (ProgressBar) pendingView.findViewById(R.id.progressBar1);
            pBar.setVisibility(View.VISIBLE);
            return (pendingView);
        }

        @Override
        protected boolean cacheInBackground() {
            boolean hasMore = false;
            if (nextPageUrl != null) {
                // runTask runs synchronously on this background thread, so no listener is passed
                // and the response is read directly.
                AsyncRequestTask pageTask = new AsyncRequestTask(FacebookWall.this, FACEBOOK_WALL_FEED_REQUEST, nextPageUrl, "GET", null, null);
                pageTask.runTask();
                if (!pageTask.isNetworkDown()) {
                    Gson gson = new Gson();
                    fetchedWallFeed = gson.fromJson(pageTask.getResponse(), WallFeed.class);
                    // A page with no posts ends the paging.
                    hasMore = (fetchedWallFeed != null && !fetchedWallFeed.getPosts().isEmpty());
                }
            }
            return hasMore;
        }

        @Override
        protected void appendCachedData() {
            WallFeedAdapter adapter = (WallFeedAdapter) getWrappedAdapter();
            if (fetchedWallFeed != null) {
                // Appends to both the shared feed and the adapter and takes the new paging, so a
                // null next link stops further loads.
                wallFeed.getPosts().addAll(fetchedWallFeed.getPosts());
                wallFeed.setPaging(fetchedWallFeed.getPaging());
                adapter.addList(fetchedWallFeed.getPosts());
                nextPageUrl = wallFeed.getPaging() != null ? wallFeed.getPaging().getNext() : null;
                fetchedWallFeed.setPaging(null);
                fetchedWallFeed = null;
            }
        }
    }

    public class EndlessAlbumFeedAdapter extends EndlessAdapter {

        private View pendingView;
        private AlbumFeed fetchedAlbumFeed;
        private String nextPageUrl = null;

        /**
         * The first page's albums are already in the wrapped adapter. It is kept here only for its
         * next-page link.
         */
        public EndlessAlbumFeedAdapter(ListAdapter wrapped, AlbumFeed albumfeed) {
            super(wrapped);
            this.fetchedAlbumFeed = albumfeed;
            this.nextPageUrl = fetchedAlbumFeed.getPaging() != null ? fetchedAlbumFeed.getPaging().getNext() : null;
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            if (pendingView == null) {
                LayoutInflater inflater = getLayoutInflater();
                pendingView = inflater.inflate(R.layout.social_facebook_common_pendingrow, null);
            }
            ProgressBar pBar = (ProgressBar) pendingView.findViewById(R.id.progressBar1);
            pBar.setVisibility(View.VISIBLE);
            return (pendingView);
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            boolean hasMore = false;
            if (nextPageUrl != null) {
                AsyncRequestTask pageTask = new AsyncRequestTask(FacebookWall.this, FACEBOOK_ALBUMS_REQUEST, nextPageUrl, "GET", null, null);
                pageTask.runTask();
                if (!pageTask.isNetworkDown()) {
                    Gson gson = new Gson();
                    fetchedAlbumFeed = gson.fromJson(pageTask.getResponse(), AlbumFeed.class);
                    hasMore = (fetchedAlbumFeed != null && !fetchedAlbumFeed.getAlbums().isEmpty());
                }
            } else
                this.fetchedAlbumFeed = null;
            return hasMore;
        }

        @Override
        protected void appendCachedData() {
            AlbumAdapter adapter = (AlbumAdapter) getWrappedAdapter();
            if (fetchedAlbumFeed != null && !fetchedAlbumFeed.getAlbums().isEmpty()) {
                adapter.addList(fetchedAlbumFeed.getAlbums());
                // A page without paging stops further loads.
                nextPageUrl = fetchedAlbumFeed.getPaging() != null ? fetchedAlbumFeed.getPaging().getNext() : null;
                this.fetchedAlbumFeed = null;
            }
        }
    }

    /**
     * Parses the page profile and, when it has no picture URL, resolves the redirect of the page's
     * picture endpoint, which is why this runs in the background.
     */
    private class RequestProfileTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String response = params[0];
            Gson gson = new Gson();
            Profile profile = gson.fromJson(response, Profile.class);
            if (profile.getPictureUrl() == null)
                profile.setPictureUrl(Utils
                        .getHttpRedirectUrl("https://graph.facebook.com/" + profile.getId() + "/picture?type=normal"));
            FacebookRequests.profile = profile;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setProfileItems(FacebookRequests.profile);
            // After the header is filled, a pending album request wins. Otherwise the wall is
            // fetched or redrawn.
            if (pendingTasks.contains(FACEBOOK_ALBUMS_REQUEST))
                getFacebookAlbumFeed();
            else if (wallFeed == null)
                getFaceBookWallFeed();
            else
                setList();
        }

    }

    /**
     * Resolves each album's cover redirect in the background. A prefetch after the wall feed only
     * caches, because the list switches only when the album tab asked for it.
     */
    private class RequestAlbumURLTask extends AsyncTask<AlbumFeed, Void, Void> {
        @Override
        protected Void doInBackground(AlbumFeed... params) {
            AlbumFeed feed = params[0];
            for (Album album : feed.getAlbums())
                album.setRedirectedUrl(Utils.getHttpRedirectUrl(album.getCoverPhotoURL()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pendingTasks.contains(FACEBOOK_ALBUMS_REQUEST)) {
                // The cast selects remove(Object). remove(int) would treat 4 as an index and
                // remove whatever entry sits there.
                pendingTasks.remove((Object) FACEBOOK_ALBUMS_REQUEST);
                setAlbumList();
            }
        }
    }
}
