package com.car.drifting.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at the "index_position" it was started with, full size under the title bar. */
public class Gallery170408_Content extends AndromoActivity {
    private ImageView photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();

        final String photoFile = "Gallery170408/gallery_0/"
            + getResources().getStringArray(R.array.Gallery170408_photo_files)[StartIndexProvider.getStartIndex(this)];
        photo.setTag(photoFile);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(photoFile,
            new ImageLoadTask(photo, photoFile));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170408_activity_title);
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected final void setLayout() {
        photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photo);
    }
}
