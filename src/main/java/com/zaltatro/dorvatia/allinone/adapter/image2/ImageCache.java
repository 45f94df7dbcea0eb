/*
 * Image-cache contract keyed by URL: fetching, cached lookup, thumbnails and storing of bitmaps,
 * drawables by name, loading a URL into an ImageView, and a presence check.
 */
package com.zaltatro.dorvatia.allinone.adapter.image2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageCache {
    Bitmap getBitmap(String url);

    Bitmap getCachedBitmap(String url);

    Drawable getDrawable(String name);

    Bitmap getThumbnail(String url);

    void putBitmap(String url, Bitmap bitmap);

    void loadInto(ImageView view, String url);

    boolean contains(String url);
}
