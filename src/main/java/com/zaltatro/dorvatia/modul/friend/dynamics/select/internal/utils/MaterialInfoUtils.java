/*
 * Probes an image file in place and writes the results onto the given item. A bounds-only decode
 * gives the size and MIME type, then EXIF gives the rotation.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleMaterialItem;

/**
 * Fills in an image item's size, rotation and mime type from the file; a file that cannot be
 * decoded leaves width and height at 0 or below.
 */
public class MaterialInfoUtils {

    public static void fillInfo(SimpleMaterialItem item) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels; if decoding fails,
        // outWidth and outHeight stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        item.width = options.outWidth;
        item.height = options.outHeight;
        // A mime type already set on the item takes precedence over the decoded one.
        if (TextUtils.isEmpty(item.mimeType) && options.outMimeType != null) {
            item.mimeType = options.outMimeType;
        }
        try {
            ExifInterface exif = new ExifInterface(item.path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Mirrored or normal orientations leave
            // item.rotation as it was, unlike ExifUtils.toDegrees.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                item.rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                item.rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                item.rotation = 270;
            }
        } catch (Exception e) {
            // An unreadable EXIF block keeps the size and type already filled in and leaves the
            // rotation unchanged.
            e.printStackTrace();
        }
    }
}
