// Stand-in for an Android 16 (SDK 36) class that Robolectric's WallpaperManager shadow names: on the
// SDK 35 host here it is missing, and WallpaperManager would not load without it.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
