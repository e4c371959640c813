/*
 * Builds the photo's asset path from the photo-files array at the start index, then asks
 * ImageCache for it: a cached picture is shown at once, otherwise a load task fills the view
 * later.
 */
package com.car.drifting.wallpaper;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at the "index_position" it was started with, full size under the title bar. */
public class Gallery170408_Content extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);

        final String photoFile = "Gallery170408/gallery_0/"
            + getResources().getStringArray(R.array.Gallery170408_photo_files)[StartIndexProvider.getStartIndex(this)];
        // The tag names the path being loaded, so the load task fills this view only while the
        // view still waits for this picture.
        photo.setTag(photoFile);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(photoFile,
            new ImageLoadTask(photo, photoFile));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled.
            photo.setTag(null);
        }
    }
}
