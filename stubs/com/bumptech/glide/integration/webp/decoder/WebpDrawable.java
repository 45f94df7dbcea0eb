// Stand-in for Glide WebP integration (com.bumptech.glide.integration.webp.decoder.WebpDrawable): draws the frames of a WebpDecoder in turn, looping as set.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

/**
 * Cycles through frames the decoder already holds. start schedules advance, which moves to the
 * next frame, counts a loop on reaching the last one, and reschedules itself until the loop limit
 * is reached. Unlike Glide's frame loader, this code decodes and loads no frames.
 */
public class WebpDrawable extends Drawable implements Animatable, Animatable2Compat {
    public static final int LOOP_FOREVER = -1;
    public static final int LOOP_INTRINSIC = 0;

    private final WebpState state;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destRect = new Rect();
    private final List<Animatable2Compat.AnimationCallback> callbacks = new ArrayList<>();
    private boolean running;
    private int loopCount = LOOP_FOREVER;
    private int loopsDone;
    private int frameIndex;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public WebpDrawable(WebpDecoder decoder) {
        this.state = new WebpState(new FrameLoader(decoder));
    }

    public int getFrameCount() {
        return state.frameLoader.gifDecoder.getFrameCount();
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public Bitmap getFirstFrame() {
        return getFrameCount() > 0 ? state.frameLoader.gifDecoder.getFrame(0) : null;
    }

    public WebpDecoder getDecoder() {
        return state.frameLoader.gifDecoder;
    }

    public int getSize() {
        int size = 0;
        for (int i = 0; i < getFrameCount(); i++) {
            size += state.frameLoader.gifDecoder.getFrame(i).getAllocationByteCount();
        }
        return size;
    }

    /** LOOP_FOREVER, LOOP_INTRINSIC (the file's own count) or a number of loops. */
    public void setLoopCount(int loopCount) {
        if (loopCount <= 0 && loopCount != LOOP_FOREVER && loopCount != LOOP_INTRINSIC) {
            throw new IllegalArgumentException("Loop count must be greater than 0, or equal to LOOP_FOREVER, or equal to LOOP_INTRINSIC");
        }
        if (loopCount == LOOP_INTRINSIC) {
            int intrinsic = state.frameLoader.gifDecoder.getNetscapeLoopCount();
            this.loopCount = intrinsic == 0 ? LOOP_FOREVER : intrinsic;
        } else {
            this.loopCount = loopCount;
        }
    }

    @Override
    public void start() {
        // Glide only redraws a one-frame image and runs the frame timer only while the drawable is
        // visible. This code schedules advance at once for any non-empty image, so even a single
        // frame is redrawn after each delay until the loop limit.
        if (running || getFrameCount() == 0) {
            return;
        }
        running = true;
        loopsDone = 0;
        for (Animatable2Compat.AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationStart(this);
        }
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + state.frameLoader.gifDecoder.getDelay(frameIndex));
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void advance() {
        if (!running) {
            return;
        }
        int count = getFrameCount();
        frameIndex = (frameIndex + 1) % count;
        if (frameIndex == count - 1) {
            loopsDone++;
            if (loopCount != LOOP_FOREVER && loopsDone >= loopCount) {
                running = false;
                invalidateSelf();
                for (Animatable2Compat.AnimationCallback callback : new ArrayList<>(callbacks)) {
                    callback.onAnimationEnd(this);
                }
                return;
            }
        }
        invalidateSelf();
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(10, state.frameLoader.gifDecoder.getDelay(frameIndex)));
    }

    @Override
    public void draw(Canvas canvas) {
        if (getFrameCount() == 0) {
            return;
        }
        destRect.set(getBounds());
        canvas.drawBitmap(state.frameLoader.gifDecoder.getFrame(frameIndex), null, destRect, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap first = getFirstFrame();
        return first == null ? -1 : first.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap first = getFirstFrame();
        return first == null ? -1 : first.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public void registerAnimationCallback(Animatable2Compat.AnimationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(Animatable2Compat.AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    static final class FrameLoader {
        final WebpDecoder gifDecoder;

        FrameLoader(WebpDecoder gifDecoder) {
            this.gifDecoder = gifDecoder;
        }
    }

    static final class WebpState extends ConstantState {
        final FrameLoader frameLoader;

        WebpState(FrameLoader frameLoader) {
            this.frameLoader = frameLoader;
        }

        @Override
        public Drawable newDrawable() {
            return new WebpDrawable(frameLoader.gifDecoder);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
