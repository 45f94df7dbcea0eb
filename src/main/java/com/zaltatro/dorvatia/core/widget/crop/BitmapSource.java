package com.zaltatro.dorvatia.core.widget.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap as a crop view shows it. The bitmap is upright, so the matrix that turns it for
 * display is the identity.
 */
public class BitmapSource {

    private final Bitmap bitmap;

    public BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** The rotation to apply before scaling the bitmap into a view. */
    public Matrix getRotateMatrix() {
        return new Matrix();
    }
}
