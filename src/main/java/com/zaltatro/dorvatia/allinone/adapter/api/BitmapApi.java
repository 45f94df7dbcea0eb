/*
 * Declares how to turn a Drawable into a Bitmap; callers get the implementation from
 * ModuleApiProvider.getImageApi.
 */
package com.zaltatro.dorvatia.allinone.adapter.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface BitmapApi {

    Bitmap getBitmapFromBitmapDrawable(Drawable drawable);
}
