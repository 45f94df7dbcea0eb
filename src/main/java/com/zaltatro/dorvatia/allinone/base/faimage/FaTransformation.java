package com.zaltatro.dorvatia.allinone.base.faimage;

import android.graphics.Bitmap;

/**
 * A bitmap transformation (crop, blur, rounded corners, colour filter) in the image engine's own
 * terms, so that it does not depend on the engine's pool type.
 */
public interface FaTransformation {

    /**
     * @return the transformed bitmap, or null when there is nothing to transform
     */
    Bitmap transform(FaBitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
