package com.zaltatro.dorvatia.modul.photo;

import android.graphics.Bitmap;

/**
 * Result of preparing a picked bitmap (compressed for upload).
 */
public interface BitmapCallback {

    /** The prepared bitmap; null when the compressed file could not be decoded. */
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
