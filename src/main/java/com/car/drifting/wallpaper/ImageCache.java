package com.car.drifting.wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The decoded pictures, by asset path, in an eighth of the app's memory (sizes in KiB). */
public final class ImageCache extends LruCache<String, BitmapDrawable> {
    private static ImageCache instance;

    private ImageCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String path, BitmapDrawable drawable) {
        return drawable.getBitmap().getByteCount() / 1024;
    }

    /** The cached drawable, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = get(path);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }
}
