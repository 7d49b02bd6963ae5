/*
 * Builds one ACTION_SEND intent from the extras, shows the system chooser for it and finishes at
 * once without a layout of its own.
 */
package com.pelvalia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Shares a layer's screenshot together with its hosted link through the apps that take it, then
 * closes. Extras: "layer:title", "hosted:url", "hosted:text", "layer:imagePath",
 * "screen:titleId".
 */
public class ShareSocialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so each lookup below returns null or its default
        // instead of failing.
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        StringBuilder text = new StringBuilder();
        if (arguments.getString("hosted:text") != null)
            text.append(arguments.getString("hosted:text"));
        if (arguments.getString("hosted:url") != null)
            text.append(text.length() > 0 ? " " : "").append(arguments.getString("hosted:url"));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, arguments.getString("layer:title"));
        share.putExtra(Intent.EXTRA_TEXT, text.toString());
        String imagePath = arguments.getString("layer:imagePath");
        // The MIME type follows the attachment, so the chooser is matched against image/jpg when
        // there is a file and against text/plain otherwise.
        if (imagePath != null) {
            share.setType("image/jpg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            share.setType("text/plain");
        }
        // 0 means no title resource was passed, and the chooser then gets a null title.
        int titleId = arguments.getInt("screen:titleId", 0);
        startActivity(Intent.createChooser(share, titleId != 0 ? getString(titleId) : null));
        // The screen finishes right after starting the chooser, so returning from the chooser does
        // not land here.
        finish();
    }
}
