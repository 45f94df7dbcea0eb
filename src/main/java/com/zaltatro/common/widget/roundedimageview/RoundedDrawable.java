/*
 * Draws a bitmap through a BitmapShader, so the fill shape (a rectangle, a rounded rectangle or an
 * oval) clips the image, and strokes an optional border along the same shape. The factories turn a
 * bitmap, or any drawable that can be rasterised, into an instance. A change to the bounds, border
 * width or scale type runs updateShaderMatrix, which recomputes borderRect, drawableRect and
 * shaderMatrix and flags the shader as stale. draw then rebuilds the shader from those values on
 * the next frame. The bounds start as an empty rectangle, so the drawable has no useful size until
 * setBounds has been called.
 */
package com.zaltatro.common.widget.roundedimageview;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border, placing the bitmap
 * in its bounds by the scale type. Corner radii are kept as top-left, top-right, bottom-right,
 * bottom-left.
 */
public class RoundedDrawable extends Drawable {

    private static final String TAG = "RoundedDrawable";

    private final Bitmap bitmap;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    /**
     * The bitmap's own pixel rectangle, used as the source rectangle for every setRectToRect and
     * mapRect below.
     */
    private final RectF bitmapRect = new RectF();
    private final RectF bounds = new RectF();
    /**
     * Where the bitmap fill is drawn; updateShaderMatrix always sets it equal to borderRect.
     */
    private final RectF drawableRect = new RectF();
    /**
     * The drawn area inset by half the border width; a stroke is centred on its path, so this
     * inset keeps the stroke's outer edge inside the image area.
     */
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Path path = new Path();
    /**
     * One radius per corner, used for both x and y, so each corner is a circular arc; if none is
     * above zero, the shape is a plain rectangle.
     */
    private final float[] cornerRadii = new float[]{0, 0, 0, 0};

    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
    /**
     * Set whenever the matrix or a tile mode changes; draw clears it after building the new
     * shader.
     */
    private boolean rebuildShader = true;
    private boolean oval = false;
    private float borderWidth = 0;
    private ColorStateList borderColor = ColorStateList.valueOf(0xFF000000);
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor.getColorForState(getState(), 0xFF000000));
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Returns null for a null bitmap instead of letting the constructor fail on bitmap.getWidth().
     */
    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new RoundedDrawable(bitmap);
    }

    /**
     * Wraps a drawable as a RoundedDrawable; each layer of a LayerDrawable is wrapped in place.
     * A drawable that can't be turned into a bitmap is returned as it is.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // Returning an existing RoundedDrawable unchanged prevents it from being wrapped twice.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                Drawable layer = ld.getDrawable(i);
                // Each layer goes through fromDrawable again, so layers nested inside further
                // LayerDrawables are converted as well. The same LayerDrawable instance is
                // returned with its layers swapped.
                ld.setDrawableByLayerId(ld.getId(i), fromDrawable(layer));
            }
            return ld;
        }
        Bitmap bm = drawableToBitmap(drawable);
        if (bm != null) {
            return new RoundedDrawable(bm);
        }
        return drawable;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands over its own bitmap. Any other drawable is drawn once into a new
        // ARGB_8888 bitmap at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The intrinsic size is -1 for a drawable that has no size of its own, so max(-1, 2) gives
        // a 2-pixel side. This keeps createBitmap from getting a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            Log.w(TAG, "Failed to create bitmap from drawable!", e);
            return null;
        }
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    @Override
    public boolean isStateful() {
        // Only the border colour depends on state; the bitmap fill looks the same in every state.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the border colour actually changed, which tells the framework to
        // redraw.
        int newColor = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != newColor) {
            borderPaint.setColor(newColor);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        // Every layout below depends on the bounds, so the matrix is rebuilt on each bounds
        // change.
        updateShaderMatrix();
    }

    private void updateShaderMatrix() {
        float half = borderWidth / 2;
        float width = bounds.width();
        float height = bounds.height();
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER: {
                borderRect.set(bounds);
                borderRect.inset(half, half);
                // CENTER does not scale the bitmap. It centres the bitmap in borderRect, rounding
                // the offset to whole pixels by adding 0.5 and truncating. Example: a width of 100
                // and a bitmap width of 60 give (40 * 0.5 + 0.5) = 20.5, which truncates to 20.
                shaderMatrix.setTranslate((int) ((borderRect.width() - bitmapWidth) * 0.5f + 0.5f),
                        (int) ((borderRect.height() - bitmapHeight) * 0.5f + 0.5f));
                break;
            }
            case CENTER_CROP: {
                borderRect.set(bounds);
                borderRect.inset(half, half);
                float scale;
                float dx = 0;
                float dy = 0;
                // Compares aspect ratios by cross-multiplying, so no division is needed. A
                // relatively wider bitmap is scaled to fill the height and cropped at the sides.
                // Example: a 200x100 bitmap in a 100x100 rectangle gives 20000 > 10000, so scale =
                // 1 and dx = -50.
                if (bitmapWidth * borderRect.height() > borderRect.width() * bitmapHeight) {
                    scale = borderRect.height() / (float) bitmapHeight;
                    dx = (borderRect.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = borderRect.width() / (float) bitmapWidth;
                    dy = (borderRect.height() - bitmapHeight * scale) * 0.5f;
                }
                shaderMatrix.setScale(scale, scale);
                // The half-border offset moves the image origin to the inset rectangle's corner.
                shaderMatrix.postTranslate((int) (dx + 0.5f) + half, (int) (dy + 0.5f) + half);
                break;
            }
            case CENTER_INSIDE: {
                float scale;
                // CENTER_INSIDE only ever shrinks: a bitmap that already fits keeps scale 1. The
                // matrix first finds where the image lands. That area is inset by half the border,
                // and the matrix is then replaced by one that fills the inset area, so the border
                // hugs the visible image rather than the bounds.
                if (bitmapWidth <= width && bitmapHeight <= height) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(width / (float) bitmapWidth, height / (float) bitmapHeight);
                }
                float dx = (int) ((width - bitmapWidth * scale) * 0.5f + 0.5f);
                float dy = (int) ((height - bitmapHeight * scale) * 0.5f + 0.5f);
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(dx, dy);
                borderRect.set(bitmapRect);
                shaderMatrix.mapRect(borderRect);
                borderRect.inset(half, half);
                shaderMatrix.setRectToRect(bitmapRect, borderRect, Matrix.ScaleToFit.FILL);
                break;
            }
            case FIT_START:
            case FIT_END:
            case FIT_CENTER: {
                // The three FIT_ types differ only in how the aspect-preserving fit is aligned.
                // The first setRectToRect places the bitmap in the bounds, mapRect gives the area
                // it covers, and the final matrix fills that area once it is inset by half the
                // border.
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                borderRect.set(bitmapRect);
                shaderMatrix.setRectToRect(bitmapRect, bounds, fit);
                shaderMatrix.mapRect(borderRect);
                borderRect.inset(half, half);
                shaderMatrix.setRectToRect(bitmapRect, borderRect, Matrix.ScaleToFit.FILL);
                break;
            }
            // FIT_XY and MATRIX land here: the bitmap is stretched to fill the inset bounds
            // without keeping its aspect ratio.
            default: {
                borderRect.set(bounds);
                borderRect.inset(half, half);
                shaderMatrix.setRectToRect(bitmapRect, borderRect, Matrix.ScaleToFit.FILL);
                break;
            }
        }
        drawableRect.set(borderRect);
        rebuildShader = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader is built lazily, so several setter calls in a row cost only one rebuild, at
        // the next draw.
        if (rebuildShader) {
            BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
            // The local matrix is applied only when both axes clamp. With a repeating or mirrored
            // tile mode the bitmap tiles unscaled from the canvas origin.
            if (tileModeX == Shader.TileMode.CLAMP && tileModeY == Shader.TileMode.CLAMP) {
                shader.setLocalMatrix(shaderMatrix);
            }
            bitmapPaint.setShader(shader);
            rebuildShader = false;
        }
        if (oval) {
            canvas.drawOval(drawableRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
            return;
        }
        if (hasRoundCorner()) {
            // A single Path object is reused for both the fill and the border, so it is rebuilt
            // just before each drawPath.
            buildPath(drawableRect);
            canvas.drawPath(path, bitmapPaint);
            if (borderWidth > 0) {
                buildPath(borderRect);
                canvas.drawPath(path, borderPaint);
            }
        } else {
            canvas.drawRect(drawableRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRect(borderRect, borderPaint);
            }
        }
    }

    private boolean hasRoundCorner() {
        for (float r : cornerRadii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * addRoundRect takes eight values, an x and a y radius per corner, clockwise from top-left.
     * Each stored radius is written twice.
     */
    private void buildPath(RectF rect) {
        path.reset();
        path.addRoundRect(rect, new float[]{
                cornerRadii[0], cornerRadii[0],
                cornerRadii[1], cornerRadii[1],
                cornerRadii[2], cornerRadii[2],
                cornerRadii[3], cornerRadii[3]}, Path.Direction.CW);
    }

    @Override
    public int getOpacity() {
        // Rounded corners and ovals leave transparent pixels, so the result is never reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, the colour filter, dither and filtering change only the bitmap paint; the border
        // paint keeps its own settings.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return bitmapPaint.getColorFilter();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        bitmapPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        bitmapPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's pixel size, whatever the scale type or border width.
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    /**
     * Radii in order top-left, top-right, bottom-right, bottom-left.
     */
    public RoundedDrawable setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // The radii affect only the path built in draw, so the shader matrix is left as it is.
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[2] = bottomRight;
        cornerRadii[3] = bottomLeft;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
        // The inset depends on the border width, so the matrix and rectangles must be recomputed.
        updateShaderMatrix();
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        // A null argument gives a transparent border: the stroke is still drawn when the width is
        // above zero, but it cannot be seen.
        borderColor = colors != null ? colors : ColorStateList.valueOf(0);
        borderPaint.setColor(borderColor.getColorForState(getState(), 0xFF000000));
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        // In oval mode, draw ignores the corner radii and fills an oval inside drawableRect.
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        // Setting the same scale type again skips the matrix recomputation and the redraw.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateShaderMatrix();
            invalidateSelf();
        }
        return this;
    }

    public RoundedDrawable setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX != tileModeX) {
            // A tile mode change needs only a new shader; the matrix stays valid.
            this.tileModeX = tileModeX;
            rebuildShader = true;
            invalidateSelf();
        }
        return this;
    }

    public RoundedDrawable setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY != tileModeY) {
            this.tileModeY = tileModeY;
            rebuildShader = true;
            invalidateSelf();
        }
        return this;
    }
}
