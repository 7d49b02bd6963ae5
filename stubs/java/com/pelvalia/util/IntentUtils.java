// Stand-in for com.pelvalia.util.IntentUtils of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {

    /**
     * Returns the activity of packageName that handles intent, or null when that package has none.
     */
    public static ResolveInfo resolveActivityForPackage(Context context, Intent intent, String packageName) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (packageName.equals(info.activityInfo.packageName))
                return info;
        }
        return null;
    }
}
