/*
 * Callback for a photo click, given the clicked photo's position.
 */
package com.car.drifting.wallpaper;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
