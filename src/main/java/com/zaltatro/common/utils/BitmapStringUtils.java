package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Bitmaps carried as text (Base64 of the encoded image), as the crop page hands back a small
 * result in its "data" extra.
 */
public class BitmapStringUtils {

    /**
     * The bitmap in data, or null when data is empty, not Base64 or not an image.
     */
    public static Bitmap decodeBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
