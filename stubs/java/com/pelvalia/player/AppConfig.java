// Stand-in for com.pelvalia.player.AppConfig of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.player;

import android.content.Context;

import com.talredex.Straxis.ApplicationController.ApplicationController;

/**
 * Settings of the screenshot and Facebook share screens, taken from the app's resources. The
 * user's photo URL is remembered once it has been looked up.
 */
public class AppConfig {

    private static AppConfig instance;

    private String facebookUserPhotoUrl;

    public static synchronized AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    private Context getContext() {
        return ApplicationController.getContext();
    }

    public String getScreenshotDirectoryName() {
        return getContext().getString(R.string.app_name);
    }

    public String getFacebookAppId() {
        return getContext().getString(R.string.facebook_app_id);
    }

    public String getFacebookUserPhotoUrl() {
        return facebookUserPhotoUrl;
    }

    public void setFacebookUserPhotoUrl(String facebookUserPhotoUrl) {
        this.facebookUserPhotoUrl = facebookUserPhotoUrl;
    }
}
