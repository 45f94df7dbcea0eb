/*
 * Plays a frame animation by posting one Runnable to a main-looper Handler that shows each
 * drawable resource id in frames for its matching duration and then reposts itself. setFrames must
 * run before start, since start refuses to run while frameCount is zero. resetImage stops the
 * loop, drops pending posts and clears the arrays. Each frame is decoded into a mutable bitmap
 * that reuses the previous frame's memory through inBitmap. When decoding yields null or a
 * recycled bitmap, setImageResource is used instead.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.utils.KgLog;

/**
 * 很简单帧动画
 */
public class AnimalImageView extends ImageView {
    /**
     * Per-frame delays in milliseconds, parallel to frames, so durations[i] is how long frames[i]
     * stays on screen.
     */
    private int[] durations;
    private int[] frames;
    /**
     * Grows without bound and is reduced modulo frameCount when read; setFrames and resetImage do
     * not reset it, so a new frame set continues from the old index modulo the new count.
     */
    private int frameIndex;
    private int frameCount;
    private boolean loop = true;

    /**
     * Bound to the main looper, so frame updates always run on the UI thread, whichever thread
     * built the view.
     */
    private Handler handler;
    private boolean animating;

    public AnimalImageView(Context context) {
        super(context);
        initHandler();
    }

    public AnimalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public AnimalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    private Runnable frameRunnable = new Runnable() {

        @Override
        public void run() {
            // Once animating is cleared, by resetImage or by the last frame of a non-looping run,
            // the runnable stops reposting itself.
            if(animating) {
                // With loop off and 3 frames, runs at index 0 and 1 repost, and the run at index 2
                // clears animating, shows frame 2 and ends the chain.
                if(frameIndex >= frameCount - 1 && !loop) {
                    animating = false;
                } else {
                    // Posted before frameIndex is advanced, so the delay is the duration of the
                    // frame this run shows.
                    handler.postDelayed(this, durations[frameIndex % frameCount]);
                }
                // While the view is hidden, frameIndex stays put, so the same frame is tried again
                // after its delay instead of being skipped.
                if(isShown()) {
                    int frame = currentFrame();
                    updateBitmap(frame);
                    frameIndex++;
                }
            }
        }
    };

    public synchronized void start() {
        // A second start while running returns here, so only one runnable chain is ever posted.
        if(animating) {
            // already started
            return;
        }
        // frameCount is set by setFrames and cleared by resetImage. Without it, the modulo in the runnable would divide
        // by zero.
        if(frameCount <= 0) {
            KgLog.logErrorWithTag("torahlog AnimalImageView", "未初始化动画参数");
            return;
        }
        animating = true;
        // The first frame shows at once, and each later one follows the delay posted by the run
        // before it.
        handler.post(frameRunnable);
    }

    /**
     * Last decoded frame, passed as inBitmap to the next decode so its memory is reused; null
     * after resetImage, which makes the next decode allocate a new bitmap.
     */
    private Bitmap currentBitmap;

    private void updateBitmap(int resId) {
        currentBitmap = decodeFrame(resId);
        if (currentBitmap==null||currentBitmap.isRecycled()){
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("torahlog", "updateBitmapResourse --- "+"优化无效");
            }
            setImageResource(resId);
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog", "updateBitmapResourse --- :" + currentBitmap);
        }
        setImageBitmap(currentBitmap);
    }

    /**
     * inBitmap reuse needs inMutable, and inSampleSize 1 decodes at full size; if the old bitmap
     * can't hold the new frame, BitmapFactory throws, the exception is caught and null makes
     * updateBitmap fall back.
     */
    private Bitmap decodeFrame(int resId) {
        Bitmap resultBitmap=null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inBitmap = currentBitmap;
            options.inMutable = true;
            options.inSampleSize = 1;
            resultBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return resultBitmap;
    }

    public void resetImage(int resId) {
        durations = null;
        frames = null;
        frameCount = 0;
        currentBitmap = null;
        // 终止动画
        animating = false;
        // 删除所有未执行的任务
        handler.removeCallbacksAndMessages(null);
        setImageResource(resId);
    }

    /**
     * Frames and durations must be non-null, non-empty and of equal length; the arrays are stored
     * as given, not copied, and the first frame is shown at once without starting the animation.
     */
    public void setFrames(int[] frames, int[] durations) {
        if(frames == null || durations == null || frames.length != durations.length ||
                frames.length < 1) {
            throw new IllegalArgumentException("传入参数不对");
        }

        this.durations = durations;
        this.frames = frames;
        this.frameCount = durations.length;
        updateBitmap(frames[0]);
    }

    private int currentFrame() {
        return frames[frameIndex % frameCount];
    }

}
