/*
 * Draws a bitmap clipped to a rounded rectangle into a new transparent ARGB_8888 bitmap of the
 * same size, for both the Glide and FaBitmapPool pipelines. When fillColor is nonzero and
 * borderWidth is positive, a filled rounded rectangle in fillColor is painted first. The image is
 * then inset by borderWidth on every side, leaving a ring of fill color. The corners come either
 * from uniform radiusX/radiusY or, when built with a cornerRadii array, from per-corner radii
 * drawn through a Path. The cache key, equals, and hashCode cover the radii, the path flag, fill
 * and border, and the corner array, and both transform methods run the same steps.
 */
package com.zaltatro.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.FaBitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.FaTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

public class RoundRectTransform extends ImageTransformation implements FaTransformation {
    /**
     * These fixed identifier bytes start the disk cache key so this transform's entries are kept
     * apart from other transforms.
     */
    private static final byte[] ID_BYTES = "com.zaltatro.glide.GlideAsRoundRectTransform".getBytes(Charset.forName("UTF-8"));

    /**
     * 背景颜色
     */
    private final int fillColor;
    /**
     * The inset in pixels applied on each side of the image; with a fill color set, that band
     * shows the fill.
     */
    private final int borderWidth;

    /**
     * 边框半径
     */
    private final float radiusX;
    /**
     * Paired with radiusX as the elliptical corner radii used when useClipPath is false and for
     * the background shape.
     */
    private final float radiusY;
    private final boolean isCircle = false;
    /**
     * True only from the cornerRadii constructor, which switches image drawing to a Path built
     * from cornerRadii.
     */
    private boolean useClipPath;


    /**
     * 四角半径  数组长度为8
     * 0到7分别为：左上角的X,Y方向，右上角的X,Y方向，右下角...左下角...
     */
    private float[] cornerRadii;

    /**
     * radiusX and radiusY are still set here to 3 dp, so they take part in the cache key and
     * equality even though the image outline comes from cornerRadii.
     */
    public RoundRectTransform(Context context, float[] cornerRadii) {
        this.fillColor = 0;
        this.borderWidth = 0;
        this.radiusX = SystemUtils.dipToPx(3.0F);
        this.radiusY = this.radiusX;
        this.useClipPath = true;
        this.cornerRadii = cornerRadii;
    }

    public RoundRectTransform(Context context, float radiusX, float radiusY) {
        // Delegates with fill 0 and border 0, so no background is painted, the image is not inset,
        // useClipPath stays false, and cornerRadii stays null.
        this(context, 0, 0,radiusX,radiusY);
    }

    public RoundRectTransform(Context context, int fillColor, int borderWidth, float radiusX, float radiusY) {
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;

        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A new ARGB_8888 bitmap starts fully transparent, so pixels outside the rounded shape
        // remain transparent in the result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        // For example, fillColor white and borderWidth 4 on a 100x100 source paints white over
        // 0..100, then draws the image in 4..96, leaving a 4 px white ring. If either condition
        // fails, no background is painted.
        if (fillColor != 0 && borderWidth > 0) {
            Paint fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(fillColor);

            float left = 0f;
            float top = 0f;
            float right = width;
            float bottom = height;

            if (isCircle) {
                boolean isWHeight = width < height;
                float diameter = isWHeight ? width : height;
                float deltaWhd = Math.abs(width - height) / 2f;
                if (isWHeight) {
                    top = deltaWhd;
                    bottom = deltaWhd + diameter;
                } else {
                    left = deltaWhd;
                    right = deltaWhd + diameter;
                }
                canvas.drawOval(new RectF(left, top, right, bottom), fillPaint);
            } else {
                canvas.drawRoundRect(new RectF(left, top, right, bottom), radiusX, radiusY, fillPaint);
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A CLAMP shader maps the source 1:1 from the canvas origin, so an inset shape crops the
        // image edges rather than scaling the image to fit.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        if (isCircle) {
            float radius = width > height ? height / 2f : width / 2f;
            radius -= borderWidth;
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {
            RectF rectF = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            if (useClipPath) {
                Path path = new Path();
                // In this mode cornerRadii must hold at least 8 values, as Path.addRoundRect
                // requires; the cornerRadii constructor is the only one that sets this mode and
                // the array.
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            } else {
                canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
            }
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        byte useClipPathByte = useClipPath ? (byte) 1 : 0;
        // The 9 bytes are two big-endian floats followed by a single flag byte.
        byte[] radiusData = ByteBuffer.allocate(9).putFloat(radiusX).putFloat(radiusY).put(useClipPathByte).array();
        messageDigest.update(ID_BYTES);
        messageDigest.update(radiusData);
        // Fill color and border width only when set, so a plain transform keeps its earlier key.
        if (fillColor != 0 || borderWidth != 0) {
            messageDigest.update(ByteBuffer.allocate(8).putInt(fillColor).putInt(borderWidth).array());
        }
        if (cornerRadii != null) {
            // Each corner radius adds 4 bytes, so an array of 8 radii contributes 32 bytes.
            ByteBuffer cornerData = ByteBuffer.allocate(cornerRadii.length * 4);
            for (float r : cornerRadii) {
                cornerData.putFloat(r);
            }
            messageDigest.update(cornerData.array());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RoundRectTransform that = (RoundRectTransform) o;

        if (isCircle != that.isCircle) {
            return false;
        }
        if (fillColor != that.fillColor) {
            return false;
        }
        if (borderWidth != that.borderWidth) {
            return false;
        }
        if (Float.compare(that.radiusX, radiusX) != 0) {
            return false;
        }
        if (Float.compare(that.radiusY, radiusY) != 0) {
            return false;
        }
        if (useClipPath != that.useClipPath) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal, so uniform-radius instances compare by
        // their scalar fields alone.
        return Arrays.equals(cornerRadii, that.cornerRadii);
    }

    @Override
    public int hashCode() {
        // Combines every field that equals compares with the usual multiply-by-31 scheme, so equal
        // instances always hash alike.
        int result = (isCircle ? 1 : 0);
        result = 31 * result + fillColor;
        result = 31 * result + borderWidth;
        result = 31 * result + (radiusX != +0.0f ? Float.floatToIntBits(radiusX) : 0);
        result = 31 * result + (radiusY != +0.0f ? Float.floatToIntBits(radiusY) : 0);
        result = 31 * result + Arrays.hashCode(cornerRadii);
        result = 31 * result + (useClipPath ? 1 : 0);
        return result;
    }

    @Override
    public Bitmap transform(FaBitmapPool oPool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        if (fillColor != 0 && borderWidth > 0) {
            Paint fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(fillColor);

            float left = 0f;
            float top = 0f;
            float right = width;
            float bottom = height;

            if (isCircle) {
                boolean isWHeight = width < height;
                float diameter = isWHeight ? width : height;
                float deltaWhd = Math.abs(width - height) / 2f;
                if (isWHeight) {
                    top = deltaWhd;
                    bottom = deltaWhd + diameter;
                } else {
                    left = deltaWhd;
                    right = deltaWhd + diameter;
                }
                canvas.drawOval(new RectF(left, top, right, bottom), fillPaint);
            } else {
                canvas.drawRoundRect(new RectF(left, top, right, bottom), radiusX, radiusY, fillPaint);
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        if (isCircle) {
            float radius = width > height ? height / 2f : width / 2f;
            radius -= borderWidth;
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {
            RectF rectF = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            if (useClipPath) {
                Path path = new Path();
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            } else {
                canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
            }
        }

        return bitmap;
    }
}
