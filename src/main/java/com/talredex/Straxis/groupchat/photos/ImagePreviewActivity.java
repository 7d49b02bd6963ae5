/*
 * Shows one image, whose URL arrives in the "image" intent extra, in the layout's TouchImageView,
 * and offers a share dialog built from that same URL. onCreate stores the URL before initView, so
 * the displayed and the shared image always match. The activity is both the click listener for the
 * top-bar back and share buttons and the ShareDataProvider that ShareDialog queries for texts and
 * channel flags. The memory callbacks shrink and empty Glide's bitmap pool.
 */
package com.talredex.Straxis.groupchat.photos;

import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDataProvider;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;

/**
 * Image Preview Activity
 */
public class ImagePreviewActivity extends BaseFrameActivity implements ShareDataProvider, View.OnClickListener {
    /**
     * Holds the extra as given; getStringExtra yields null when it is absent, and that null then
     * goes to both display and sharing.
     */
    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_image_preview);
        // Must be set before initView, which passes it on to Constants.displayImage.
        imageUrl = getIntent().getStringExtra("image");
        // Scales Glide's bitmap pool to 30% of its default maximum size, so fewer bitmaps are kept
        // for reuse while this screen is open.
        Glide.get(this).getBitmapPool().setSizeMultiplier(0.3f);
        initView();
    }

    public void initView() {
        TouchImageView ivImage = findViewById(R.id.iv_image);
        ImageView ivCancel = findViewById(R.id.common_topbar_leftarrow);
        ImageView ivShare = findViewById(R.id.common_topbar_sharebutton);
        ivCancel.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // The screen sizes are cast to int, which drops any fraction, before being passed as the
        // target size.
        Constants.displayImage(ivImage, imageUrl, (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight, true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.common_topbar_leftarrow) {
            finish();
        } else if (viewId == R.id.common_topbar_sharebutton) {
            // The activity is passed twice, as the context and as the ShareDataProvider, so the
            // dialog calls back into getData and the isXxxEnabled methods.
            ShareDialog shareDialog = new ShareDialog(this, this);
            shareDialog.showDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored whenever the activity returns to the
        // foreground.
        titleTextView.setText("Photo");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Each call starts a new thread to empty the bitmap pool off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ImagePreviewActivity.this).getBitmapPool().clearMemory();
            }
        }).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels at or above RUNNING_CRITICAL include the background levels, so a UI-hidden trim
        // (20, above 15) also clears the pool.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ImagePreviewActivity.this).getBitmapPool().clearMemory();
                }
            }).start();
            Log.d(getClass().getSimpleName(), "Low memory level" + level);
        }
    }

    @Override
    public ShareData getData() {
        ShareData data = new ShareData();
        // The email body and subject below read back the description, URL and name, so these
        // setters must run first.
        data.setName("I've shared a photo with you from the " + getResources().getString(R.string.app_name) + " Mobile App");
        data.setDescription("Check out this photo from " + getResources().getString(R.string.app_name));
        data.setUrlResource(imageUrl);
        data.setUrlImgThumbnail(imageUrl);
        data.setTwitterMessage("Check out this photo from " + getResources().getString(R.string.app_name) + " " + imageUrl);
        data.setEmailBody(data.getDescription() + "\n" + data.getUrlResource() + "\n\nDownload the app here:\n" + getResources().getString(R.string.download_url));
        data.setEmailSubject(data.getName());
        return data;
    }

    @Override
    public boolean isFacebookEnabled() {
        // A channel is on only when the resource is exactly "true"; any other text, such as
        // "True", turns it off.
        return (getResources().getString(R.string.shareFacebookEnabled).equals("true"));
    }

    @Override
    public boolean isTwitterEnabled() {
        return (getResources().getString(R.string.shareTwitterEnabled).equals("true"));
    }

    @Override
    public boolean isEmailEnabled() {
        return (getResources().getString(R.string.shareEmailEnabled).equals("true"));
    }

    @Override
    public boolean isSMSEnabled() {
        return (getResources().getString(R.string.shareSMSEnabled).equals("true"));
    }

    @Override
    public String getDialogTitle() {
// Sets the title of the share dialog.
        return "Share this picture";
    }
}
