/*
 * Shows an image whose file path arrives in the intent and lets the user save it or share it.
 * onCreate reads the path, reference image, layer and timestamp extras, then decodes the bitmap
 * into the view. The save and share buttons both go through onClick. Saving writes a JPEG into a
 * public Pictures subfolder and asks the media scanner to index it. The share menu is built once
 * from apps that accept an image ACTION_SEND, plus an optional hosted-URL entry, and is reused on
 * later taps.
 */
package com.pelvalia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvalia.data.layer.Layer20;
import com.pelvalia.localytics.LocalyticsActivity;
import com.pelvalia.localytics.LocalyticsEvents;
import com.pelvalia.player.AppConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.fragments.ScreenshotFlags;
import com.pelvalia.player.ui.ShareChooserDialog;
import com.pelvalia.ui.actionbar.ActionBarMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScreenshotActivity extends LocalyticsActivity implements
        View.OnClickListener {
    private static final String logTag = ScreenshotActivity.class.getSimpleName();
    Layer20 layer;
    private Bitmap bitmap;
    private long timestamp;
    private ImageView imageView;
    private Menu menu;
    /**
     * Raw list of ResolveInfo, filled and sorted by showShareMenu; menu item ids index into it.
     */
    List shareTargets;
    String imagePath;
    String referenceImagePath;
    /**
     * While true, the back key goes to the default handler instead of finishing directly.
     */
    private boolean backBlocked = false;

    private void saveScreenshot() {
        // Save the screenshot to the media provider
        
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(timestamp));
        // The name comes only from the intent timestamp, so saving twice for the same timestamp
        // overwrites the same file.
        String fileName = date + ".jpg";
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.getInstance().getScreenshotDirectoryName());
        // mkdir creates only the final folder; if it already exists the call just returns false
        // and the write goes ahead.
        dir.mkdir();
        File screenshotFile = new File(dir, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(screenshotFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
            
            // Refresh the media scanner
            Intent meidaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast makes the new file visible to gallery apps without waiting for a
            // full rescan.
            meidaScanIntent.setData(Uri.fromFile(screenshotFile));
            sendBroadcast(meidaScanIntent);
            
            // Show toast
            Toast.makeText(this, R.string.screenshot_saved, Toast.LENGTH_LONG).show();

            //hide save button
            findViewById(R.id.btn_save).setVisibility(View.GONE);
            
            // Tracking only happens when a layer extra was supplied.
            if (layer != null) {
                LocalyticsEvents.trackScreenshotSaved(layer.getName(), referenceImagePath, "library", null);
            }
            // This static flag is set only after the file was written and closed without an
            // IOException.
            ScreenshotFlags.screenshotSaved = true;
        } catch (IOException e) {
            Log.e(logTag, "Failed to save screenshot", e);
        }
    }

    private final static int SHARE_MENU_ID_OFFSET = 0;
    /**
     * Kept well above the share-target ids, which start at 0, so the hosted entry can't collide
     * with a target.
     */
    private final static int SHARE_HOSTED_URL_ID = 12345;

    private void showShareMenu() {
        // The menu is built on the first call only; later calls reopen the same menu, so the
        // target list and icons are not queried again.
        if (menu == null) {
            menu = new ActionBarMenu(this);
            
            // The hosted-URL entry is added first and only when the layer has a hosted URL.
            if (layer != null && layer.getHostedUrl() != null) {
                menu.add(0, SHARE_HOSTED_URL_ID, 0, layer.getHostedText());
            }
            
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            PackageManager pm = getPackageManager();
            // Finds every activity that accepts an image ACTION_SEND carrying this file's URI.
            shareTargets = pm.queryIntentActivities(intent, 0);

            // The priorities are written into the ResolveInfo objects before sorting, so the
            // comparator below sees them.
            for (ResolveInfo info: (List<ResolveInfo>) shareTargets) {
                // assign Twitter icon priority = 1
                if ("com.twitter.android".equals(info.activityInfo.packageName)) {
                    info.priority = 1;
                }

                // assign FB icon priority = 2
                if ("com.facebook.katana".equals(info.activityInfo.packageName)) {
                    info.priority = 2;
                }

                // assign G+ icon priority = 3
                if ("com.google.android.apps.plus".equals(info.activityInfo.packageName)) {
                    info.priority = 3;
                }

            }

            ShareTargetComparator targetComparator = new ShareTargetComparator(this);
            Collections.sort(shareTargets, targetComparator);

            int shareMenuId = SHARE_MENU_ID_OFFSET;
            for (ResolveInfo info: (List<ResolveInfo>) shareTargets) {
                // With the offset at 0, each id equals the target's position in the sorted
                // shareTargets list.
                MenuItem item = menu.add(0, shareMenuId + SHARE_MENU_ID_OFFSET, 0, info.loadLabel(pm));
                Intent actIntent = new Intent();
                actIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                try {
                    // Throws NameNotFoundException if the package disappeared since the query; the
                    // item then keeps no icon.
                    Drawable icon = pm.getActivityIcon(actIntent);
                    if (icon == null) {
                        Log.d(logTag, "Activity icon = null");
                    }
                    item.setIcon(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(logTag, "Could not load activity icon", e);
                }
                shareMenuId++;
            }
        }

        // A new dialog is created on every tap, but it wraps the same cached menu.
        ShareChooserDialog dialog = new ShareChooserDialog(this, menu, true);
        dialog.setOnDismissListener(new ShareDialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Requires a non-null layer; the same imagePath is passed under both the image URI and image
     * path keys.
     */
    final void startShareSocial() {
        Bundle arguments = new Bundle();
        arguments.putString("layer:name", layer.getName());
        arguments.putString("layer:title", layer.getTitle());
        arguments.putInt("screen:titleId", R.string.share_screenshot);
        arguments.putString("hosted:url", layer.getHostedUrl());
        arguments.putString("hosted:text", layer.getHostedText());
        arguments.putString("layer:imageUri", imagePath);
        arguments.putString("layer:imagePath", imagePath);
        arguments.putString("share:type", "screenshot");
    
        Intent intent = new Intent(this, ShareSocialActivity.class);
        intent.putExtras(arguments);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            saveScreenshot();
        } else if (v.getId() == R.id.btn_share) {
            showShareMenu();
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layar_activity_screenshot);
        
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        referenceImagePath = intent.getStringExtra("refimage");
        layer = (Layer20) intent.getParcelableExtra("layer");
        // The timestamp falls back to the current time when the extra is absent; it later names
        // the saved file.
        timestamp = intent.getLongExtra("timestamp", System.currentTimeMillis());
        
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        
        // decodeFile returns null when the path can't be decoded, and the view is then left empty.
        bitmap = BitmapFactory.decodeFile(imagePath);
        
        imageView = (ImageView) findViewById(R.id.screenshot_imageview);
        imageView.setImageBitmap(bitmap);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity unless backBlocked is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backBlocked) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
