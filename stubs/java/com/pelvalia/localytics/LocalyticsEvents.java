// Stand-in for com.pelvalia.localytics.LocalyticsEvents of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.localytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Named analytics events. No analytics service is linked, so each event goes to the log with its
 * attributes.
 */
public class LocalyticsEvents {

    private static final String TAG = "LocalyticsEvents";

    public static void trackScreenshotSaved(String layerName, String referenceImage, String destination, Map<String, String> extraAttributes) {
        Map<String, String> attributes = new HashMap<String, String>();
        if (extraAttributes != null)
            attributes.putAll(extraAttributes);
        attributes.put("layer", layerName);
        attributes.put("reference_image", referenceImage);
        attributes.put("destination", destination);
        tagEvent("Screenshot saved", attributes);
    }

    static void tagEvent(String event, Map<String, String> attributes) {
        Log.i(TAG, event + " " + attributes);
    }
}
