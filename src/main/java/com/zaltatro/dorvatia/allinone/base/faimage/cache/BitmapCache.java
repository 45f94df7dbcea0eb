package com.zaltatro.dorvatia.allinone.base.faimage.cache;

import android.graphics.Bitmap;

/**
 * A memory cache of decoded bitmaps by key.
 */
public interface BitmapCache {

    /** The bitmap kept under key, or null. */
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);
}
