package com.zaltatro.dorvatia.modul.friend.im.bigphotoview;

import android.app.Activity;
import android.content.res.Resources;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Helpers for showing big pictures: which pictures need tiled (subsampled) decoding, the scale a
 * long picture opens with, and the image sources of a file or a resource.
 */
public class BigPhotoUtils {

    /** Largest side a picture may have to go into an ordinary ImageView (the usual GL texture limit). */
    private static final int MAX_BITMAP_SIDE = 4096;

    public static boolean needsSubsampling(int width, int height) {
        return width > MAX_BITMAP_SIDE || height > MAX_BITMAP_SIDE;
    }

    /** Whether the file is a GIF, by its header. */
    public static boolean isGif(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[3];
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Whether a picture of this height is taller than the screen, so it opens fitted to width at its top. */
    public static boolean isTall(int height) {
        return height > Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The scale that fits the picture at path to the screen's width. */
    public static float computeMinScale(Activity activity, String path) {
        int[] size = ImageUtils.getImageSize(path);
        int rotation = ImageUtils.getRotation(path);
        int width = rotation == 90 || rotation == 270 ? size[1] : size[0];
        if (width <= 0) {
            return 1.0F;
        }
        return DisplayUtils.getScreenWidth(activity) / (float) width;
    }

    public static ImageSource getImageSource(String path) {
        return ImageSource.uri(path);
    }

    public static ImageSource resourceImageSource(int resId) {
        return ImageSource.resource(resId);
    }
}
