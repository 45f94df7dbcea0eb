package com.zaltatro.dorvatia.modul.friend.im.bigphotoview;

import android.graphics.PointF;

/**
 * The scale, centre and orientation a SubsamplingScaleImageView opens a picture with (the
 * subsampling-scale-image-view library's state).
 */
public class ImageViewState extends com.davemorrissey.labs.subscaleview.ImageViewState {

    public ImageViewState(float scale, PointF center, int orientation) {
        super(scale, center, orientation);
    }
}
