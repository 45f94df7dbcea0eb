package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.app.Activity;
import android.graphics.Point;

import com.zaltatro.dorvatia.allinone.common.utils.ImageUtils;

/**
 * The size of a picture file as it is shown: its stored width and height, swapped when its EXIF
 * orientation turns it by 90 or 270 degrees.
 */
public class ImageSizeUtils {

    public static Point getImageSize(String path, Activity activity) {
        int[] size = ImageUtils.getImageSize(path);
        int rotation = ImageUtils.getRotation(path);
        if (rotation == 90 || rotation == 270) {
            return new Point(size[1], size[0]);
        }
        return new Point(size[0], size[1]);
    }
}
