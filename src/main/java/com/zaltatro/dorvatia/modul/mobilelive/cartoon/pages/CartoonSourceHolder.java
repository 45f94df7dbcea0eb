package com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages;

import android.graphics.Bitmap;

/**
 * Hands the photo to be recognized to the cartoon preview page: the page that has the photo sets
 * it, the preview page takes it and clears the holder, after which the bitmap is the page's.
 */
public final class CartoonSourceHolder {

    private static Bitmap sourceBitmap;

    private CartoonSourceHolder() {
    }

    public static synchronized Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public static synchronized void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }
}
