// Stand-in for com.pelvalia.player.fragments.ScreenshotFlags of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.player.fragments;

/**
 * Set once a screenshot has been saved in this process.
 */
public class ScreenshotFlags {

    public static boolean screenshotSaved = false;
}
