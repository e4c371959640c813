// Stand-in for the ad service's banner loader: the ad service is not rebuilt here, so no banner is
// loaded and the ad area stays empty.
package com.car.drifting.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
