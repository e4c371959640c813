package com.car.drifting.wallpaper;

/** The features switched on in this build of the app. */
public final class AppFeatures {
    private AppFeatures() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
