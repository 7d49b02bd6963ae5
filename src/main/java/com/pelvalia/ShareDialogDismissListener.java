/*
 * Runs when the share chooser closes and turns the chosen menu item into either a direct send of
 * the screenshot file or the social share screen.
 */
package com.pelvalia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;

import com.pelvalia.player.ui.ShareChooserDialog;

import java.io.File;

/**
 * Acts on the item picked in the share chooser: a share target gets the screenshot, any other
 * item (the hosted link) opens the social share screen.
 */
class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

    private final ScreenshotActivity activity;
    private final ShareChooserDialog dialog;

    ShareDialogDismissListener(ScreenshotActivity activity, ShareChooserDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        MenuItem item = dialog.getSelectedItem();
        // With no selected item, nothing is started.
        if (item == null)
            return;
        // The item id serves as an index into activity.shareTargets; an id outside the list, such
        // as -1 or size(), falls through to the social branch.
        int index = item.getItemId();
        if (activity.shareTargets != null && index >= 0 && index < activity.shareTargets.size()) {
            ResolveInfo target = (ResolveInfo) activity.shareTargets.get(index);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.imagePath)));
            // Setting the class name sends the intent straight to the picked app instead of
            // letting the system resolve or offer a chooser.
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            activity.startActivity(intent);
        } else if (activity.layer != null) {
            activity.startShareSocial();
        }
    }
}
