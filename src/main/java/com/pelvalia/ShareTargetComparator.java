/*
 * Comparator for sorting ResolveInfo share targets; labels are loaded through the PackageManager
 * taken from the given context.
 */
package com.pelvalia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Orders share targets: those given a priority above 0 first, lowest priority first, then the
 * others by label.
 */
class ShareTargetComparator implements Comparator<ResolveInfo> {

    private final PackageManager packageManager;

    ShareTargetComparator(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public int compare(ResolveInfo first, ResolveInfo second) {
        boolean firstRanked = first.priority > 0;
        boolean secondRanked = second.priority > 0;
        if (firstRanked && secondRanked)
            return first.priority - second.priority;
        if (firstRanked != secondRanked)
            return firstRanked ? -1 : 1;
        // String.valueOf turns a null label into "null", so the comparison does not throw.
        return String.valueOf(first.loadLabel(packageManager)).compareToIgnoreCase(String.valueOf(second.loadLabel(packageManager)));
    }
}
