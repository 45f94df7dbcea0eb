/*
 * The owner advances currentFrame, and each change, like every setter, calls invalidateSelf so the
 * host redraws. Dynamic images and texts are added to maps that last for the life of the drawable.
 * draw paints nothing while the drawable is cleared, when there is no movie, when the movie has a
 * non-positive viewBox, or once the movie is released.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 绘制 {@link SvgaMovieEntity} 的一帧：动画画布按比例居中放入 Drawable 的范围，各图层按该帧的
 * 变换和透明度绘制其图片；业务给出的动态图片替换同 key 的原图。
 */
public class SVGADrawable extends Drawable {

    private final SvgaMovieEntity movie;
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();
    private final Map<String, String> dynamicTexts = new HashMap<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private int currentFrame;
    /**
     * Drawable alpha from 0 to 255, combined in draw with each frame's own alpha.
     */
    private int alpha = 255;
    private boolean cleared;

    public SVGADrawable(SvgaMovieEntity movie) {
        this.movie = movie;
    }

    public SvgaMovieEntity getMovieEntity() {
        return movie;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int frame) {
        // An unchanged frame skips invalidateSelf, so repeated calls with the same index cause no
        // redraw.
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    /** A cleared drawable draws nothing until it is shown again. */
    public void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    /** Images drawn instead of the movie's own images of the same key. */
    public void setDynamicImages(Map<String, Bitmap> images) {
        if (images != null) {
            dynamicImages.putAll(images);
            invalidateSelf();
        }
    }

    /**
     * Texts drawn over the picture of the same key, centred in it on one line and sized to its
     * height.
     */
    public void setDynamicTexts(Map<String, String> texts) {
        if (texts != null) {
            dynamicTexts.putAll(texts);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The viewBox check keeps the scale below from dividing by zero.
        if (cleared || movie == null || movie.isReleased() || movie.viewBoxWidth <= 0 || movie.viewBoxHeight <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // Example: bounds of 1080x1920 and a 750x750 viewBox give scale min(1.44, 2.56) = 1.44, so
        // the movie fills the width, and offsetY = (1920 − 1080) / 2 = 420 centres it vertically.
        float scale = Math.min(bounds.width() / movie.viewBoxWidth, bounds.height() / movie.viewBoxHeight);
        float offsetX = bounds.left + (bounds.width() - movie.viewBoxWidth * scale) / 2f;
        float offsetY = bounds.top + (bounds.height() - movie.viewBoxHeight * scale) / 2f;
        for (SvgaMovieEntity.Sprite sprite : movie.sprites) {
            // A sprite that has fewer frames than currentFrame is skipped for this frame rather
            // than failing.
            if (currentFrame < 0 || currentFrame >= sprite.frames.size()) {
                continue;
            }
            SvgaMovieEntity.Frame frame = sprite.frames.get(currentFrame);
            // Invisible frames are skipped before any bitmap lookup.
            if (frame.alpha <= 0f) {
                continue;
            }
            Bitmap bitmap = dynamicImages.get(sprite.imageKey);
            // The dynamic image wins, and the movie's own bitmap is the fallback.
            if (bitmap == null) {
                bitmap = movie.images.get(sprite.imageKey);
            }
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // An empty layout draws the bitmap at its own pixel size, at the origin of the frame's
            // transform.
            if (frame.layout.isEmpty()) {
                dst.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                dst.set(frame.layout);
            }
            // The canvas is saved once per sprite, so one sprite's transform does not carry over
            // into the next.
            int save = canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.concat(frame.transform);
            // Frame alpha is capped at 1 and scaled by the drawable alpha: a frame alpha of 0.5
            // with alpha 255 gives Math.round(127.5) = 128.
            paint.setAlpha(Math.round(Math.min(1f, frame.alpha) * alpha));
            canvas.drawBitmap(bitmap, null, dst, paint);
            String text = dynamicTexts.get(sprite.imageKey);
            if (text != null && text.length() > 0) {
                // The text is drawn inside the same transform, so it moves and scales with the
                // picture.
                drawText(canvas, text, Math.round(Math.min(1f, frame.alpha) * alpha));
            }
            canvas.restoreToCount(save);
        }
    }

    private void drawText(Canvas canvas, String text, int textAlpha) {
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAlpha(textAlpha);
        // The starting size is 60% of the picture's height.
        textPaint.setTextSize(dst.height() * 0.6f);
        float width = textPaint.measureText(text);
        // Text that is too wide is scaled by the fit ratio: text 300 wide in a box 200 wide at
        // size 30 becomes size 20, and is then measured again. The width > 0 test guards the
        // division.
        if (width > dst.width() && width > 0) {
            textPaint.setTextSize(textPaint.getTextSize() * dst.width() / width);
            width = textPaint.measureText(text);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent puts the vertical middle of
        // the glyphs at the centre of the box.
        float baseline = dst.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, dst.centerX() - width / 2f, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size.
        return movie == null ? -1 : Math.round(movie.viewBoxWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        return movie == null ? -1 : Math.round(movie.viewBoxHeight);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since frames carry alpha and the centred movie can leave parts of
        // the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
