package com.car.drifting.wallpaper;

import android.content.Context;
import android.content.Intent;

/** The ways this platform offers to set a wallpaper, in the order Gallery170408 tries them. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** ACTION_ATTACH_DATA is offered through a chooser on every platform the app runs on. */
    public static boolean supportsChooser() {
        return true;
    }

    /** This build ships no alternative setter, so the last fallback sets the asset directly. */
    public static boolean hasAlternativeSetter() {
        return false;
    }

    /** The system's wallpaper picker. */
    public static void openAlternativeSetter(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
