package com.zaltatro.dorvatia.allinone.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reading the size and EXIF rotation of image files, and writing a scaled copy of an image.
 */
public class ImageUtils {

    /**
     * The stored width and height of the image at path, as {width, height}; {0, 0} when it can't
     * be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks for; 0
     * when there is none or it can't be read.
     */
    public static int getRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the image at inPath to outPath as JPEG, turned upright by its EXIF rotation and scaled
     * so that its displayed width (byWidth) or height (otherwise) is size, keeping the aspect
     * ratio. An image already no larger than that is only turned. True when it was written.
     */
    public static boolean scaleImage(String inPath, String outPath, int size, boolean byWidth) {
        int[] stored = getImageSize(inPath);
        if (stored[0] == 0 || stored[1] == 0 || size <= 0) {
            return false;
        }
        int rotation = getRotation(inPath);
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? stored[1] : stored[0];
        int height = turned ? stored[0] : stored[1];
        float scale = Math.min(1f, size * 1f / (byWidth ? width : height));
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while ((byWidth ? width : height) / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(inPath, options);
        if (decoded == null) {
            return false;
        }
        int targetWidth = Math.max(1, Math.round(width * scale));
        int decodedWidth = turned ? decoded.getHeight() : decoded.getWidth();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        float factor = targetWidth * 1f / decodedWidth;
        matrix.postScale(factor, factor);
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        boolean saved = BitmapUtils.saveBitmap(result, outPath, Bitmap.CompressFormat.JPEG, 90);
        if (result != decoded) {
            result.recycle();
        }
        decoded.recycle();
        return saved;
    }
}
