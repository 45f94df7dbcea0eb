/*
 * Opens a file with ExifInterface and turns its tags into an ExifPictureInfo or a rotation in
 * degrees. Both public methods go through open, which gives null for an empty path or an
 * unreadable file. Both also use toDegrees, which maps the EXIF orientation codes to 0, 90, 180 or
 * 270.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.ExifPictureInfo;

import java.io.IOException;

/**
 * Reads a picture file's EXIF size and orientation.
 */
public class ExifUtils {

    /** The EXIF size and rotation of the file, or null when it has no readable EXIF data. */
    public static ExifPictureInfo getExifPictureInfo(String path) {
        ExifInterface exif = open(path);
        if (exif == null) {
            return null;
        }
        ExifPictureInfo info = new ExifPictureInfo();
        // Missing width or length tags read as 0, which makes isValid false.
        info.width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        info.height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        info.rotation = toDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        return info;
    }

    /** The clockwise rotation in degrees that the file's EXIF orientation asks for; 0 if none. */
    public static int getExifOrientation(String path) {
        ExifInterface exif = open(path);
        if (exif == null) {
            return 0;
        }
        return toDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
    }

    private static ExifInterface open(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }

    private static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            // Mirrored orientations are folded into a rotation and the mirroring is dropped:
            // transpose counts as 90, vertical flip as 180 and transverse as 270.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                // Normal, horizontal flip and unknown values all give 0.
                return 0;
        }
    }
}
