package com.zaltatro.dorvatia.modul.friend.im.bigphotoview;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;

/**
 * The big-picture view of the app: the subsampling-scale-image-view library's view (tiled
 * decoding of large pictures), under the names the app calls.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture of source. */
    public void a(ImageSource source) {
        setImage(source);
    }

    /** Shows the picture of source, opened at state. */
    public void a(ImageSource source, ImageViewState state) {
        setImage(source, state);
    }

    /** The smallest scale the user can zoom out to. */
    public void b(float minScale) {
        setMinScale(minScale);
    }

    /** Sets the listener of the picture's loading. */
    public void a(d listener) {
        setOnImageEventListener(listener);
    }

    /**
     * Hears the picture's loading: a() when it is ready to show, a(Exception) when it can't be
     * loaded. Subclasses override what they need.
     */
    public static class d extends DefaultOnImageEventListener {

        public void a() {
        }

        public void a(Exception e) {
        }

        @Override
        public void onReady() {
            a();
        }

        @Override
        public void onImageLoadError(Exception e) {
            a(e);
        }
    }
}
