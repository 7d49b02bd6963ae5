// Stand-in for com.pelvalia.localytics.LocalyticsActivity of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.localytics;

import android.app.Activity;

import java.util.Collections;

/**
 * Base activity that records each screen view as an analytics event.
 */
public class LocalyticsActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        LocalyticsEvents.tagEvent("Screen " + getClass().getSimpleName(), Collections.<String, String>emptyMap());
    }
}
