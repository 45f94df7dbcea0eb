package com.zaltatro.dorvatia.modul.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.adapter.api.BitmapApi;

/**
 * The module's image service (loaded by ModuleApiProvider.getImageApi): the bitmap a loaded
 * drawable holds, or null for a drawable that holds none.
 */
public class ImageApiImpl implements BitmapApi {
    @Override
    public Bitmap getBitmapFromBitmapDrawable(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
