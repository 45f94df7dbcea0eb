/*
 * Plays an array of Frame objects by posting itself as a Runnable with scheduleSelf. Each run
 * moves current to the next frame and schedules the following run after that frame's duration.
 * draw asks the current frame for its bitmap every time and stretches it over the drawable's
 * bounds. start goes back to the first frame, and stop removes the pending run. Scheduling and
 * redraws go through the drawable's Callback, usually the host view, so nothing advances while no
 * callback is attached.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A frame-by-frame animation whose frames hand over their bitmaps when they are drawn, so a
 * frame named by resource is only looked up when it is shown. A frame's own duration is used
 * when it is positive, the drawable's frame duration otherwise.
 */
public class FrameAnimDrawable extends Drawable implements Animatable, Runnable {

    /** One frame of the animation. */
    public interface Frame {
        Bitmap getBitmap();

        /** Milliseconds this frame shows; not positive means the drawable's frame duration. */
        int getDuration();
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Frame[] frames;
    /**
     * Milliseconds per frame used whenever a frame's own duration is not positive.
     */
    private int frameDuration = 100;
    private boolean oneShot;
    private boolean running;
    private int current;

    /**
     * Does not reschedule: while running, the run already pending moves from index 0 into the new
     * array.
     */
    public void setFrames(Frame[] frames) {
        this.frames = frames;
        this.current = 0;
        invalidateSelf();
    }

    public void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    public void start() {
        // A second start while running is ignored, so runs are never scheduled twice.
        if (running || frames == null || frames.length == 0) {
            return;
        }
        running = true;
        current = 0;
        invalidateSelf();
        scheduleNext();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Removes the pending advance; the current frame stays drawn, and the next start goes back
        // to frame 0.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running || frames == null || frames.length == 0) {
            return;
        }
        // Wraps around: with 3 frames, current goes 0, 1, 2, 0 and so on. A one-shot stops on the
        // last frame, which stays drawn, and isRunning turns false.
        if (current + 1 >= frames.length) {
            if (oneShot) {
                running = false;
                return;
            }
            current = 0;
        } else {
            current++;
        }
        invalidateSelf();
        scheduleNext();
    }

    private void scheduleNext() {
        Frame frame = frames[current];
        // E.g. a frame that reports 0 or -1 shows for frameDuration, 100 ms unless changed; a null
        // frame also uses frameDuration.
        int duration = frame != null && frame.getDuration() > 0 ? frame.getDuration() : frameDuration;
        scheduleSelf(this, SystemClock.uptimeMillis() + duration);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null frame draws nothing for its time, while the animation keeps going.
        if (frames == null || frames.length == 0 || frames[current] == null) {
            return;
        }
        Bitmap bitmap = frames[current].getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect takes the whole bitmap and scales it to the bounds.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap first = firstBitmap();
        // -1 means no intrinsic size; the size comes from the first frame's bitmap, so asking for
        // it can make that frame look up its bitmap.
        return first != null ? first.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap first = firstBitmap();
        return first != null ? first.getHeight() : -1;
    }

    private Bitmap firstBitmap() {
        return frames != null && frames.length > 0 && frames[0] != null ? frames[0].getBitmap() : null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the frames and the paint's alpha can leave pixels partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
