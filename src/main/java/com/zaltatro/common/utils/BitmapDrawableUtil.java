package com.zaltatro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Conversions between bitmaps and drawables, and the crops, scales and corner rounding that
 * backgrounds need.
 */
public class BitmapDrawableUtil {

    /**
     * Keeps the top heightRatio of the bitmap (full width), then scales that part by scaleX and
     * scaleY. Returns the source for a null or recycled bitmap or a part of no height.
     */
    public static Bitmap scale(Bitmap source, float heightRatio, float scaleX, float scaleY) {
        if (source == null || source.isRecycled()) {
            return source;
        }
        int height = (int) (source.getHeight() * heightRatio);
        if (height <= 0) {
            return source;
        }
        height = Math.min(height, source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), height, matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap source, float heightRatio, float scaleX, float scaleY) {
        return scale(source, heightRatio, scaleX, scaleY);
    }

    /**
     * Scales the whole bitmap to width x height pixels.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * A BitmapDrawable's own bitmap, or the drawable drawn at its intrinsic size (1 x 1 when it
     * has none). Null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return createDrawable(context, bitmap);
    }

    /**
     * A drawable with the context's density, so it draws at the right size on screen.
     */
    public static Drawable createDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (context == null) {
            return new BitmapDrawable(bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Writes the bitmap to destPath in the given format; true when it was written in full.
     */
    public static boolean compressBitmap(Bitmap bitmap, String destPath, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled() || destPath == null) {
            return false;
        }
        File file = new File(destPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            KgLog.ignoreThrowable(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }
    }

    /**
     * A copy of the bitmap with its corners rounded to radius pixels; outside them it is
     * transparent.
     */
    public static Bitmap roundCorners(Bitmap source, float radius) {
        if (source == null || source.isRecycled()) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
