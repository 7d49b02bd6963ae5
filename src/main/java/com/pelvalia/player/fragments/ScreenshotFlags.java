package com.pelvalia.player.fragments;

/**
 * Set once a screenshot has been saved in this process.
 */
public class ScreenshotFlags {

    public static boolean screenshotSaved = false;
}
