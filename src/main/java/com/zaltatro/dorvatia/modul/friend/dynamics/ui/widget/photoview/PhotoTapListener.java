package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.photoview;

import android.view.View;

/**
 * Hears a single tap on a PhotoView; x and y are where on the view it was, as fractions (0..1) of
 * its width and height.
 */
public interface PhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
