package com.car.drifting.wallpaper;

import android.app.Activity;

/** The photo a screen starts at: the "index_position" it was started with, else the first. */
public final class StartIndexProvider {
    private StartIndexProvider() {
    }

    public static int getStartIndex(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", 0);
    }
}
