package com.car.drifting.wallpaper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's screens: onCreate lays the screen out through setLayout(), and initToolbar()
 * puts the screen's title in the action bar.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract boolean isHomeActivity();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isNavigationEnabled();

    protected abstract void setLayout();

    public void refreshAds() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
    }

    protected void initToolbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
        }
    }

    public static class ActivityHelper {
        /** A feature named "none" is switched off. */
        public boolean isEnabled(Context context, String feature) {
            return feature != null && !"none".equals(feature);
        }
    }
}
