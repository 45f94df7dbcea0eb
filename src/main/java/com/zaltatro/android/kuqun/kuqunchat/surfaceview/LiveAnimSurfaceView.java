/*
 * A transparent SurfaceView placed above its window that draws each tick by handing its own
 * SurfaceHolder to the container's AnimRenderer. getFrameCount runs one drawFrame and passes its
 * count back, and stop clears the surface.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.common.utils.KgLog;

public class LiveAnimSurfaceView extends SurfaceView implements FrameAnimation, SurfaceHolder.Callback {

    private SurfaceHolder holder;
    public LiveAnimContainer.AnimRenderer callback;

    public LiveAnimSurfaceView(Context context) {
        this(context, null);
    }

    public LiveAnimSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        holder = getHolder();
        holder.addCallback(this);

        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    public void setCallback(LiveAnimContainer.AnimRenderer callback) {
        this.callback = callback;
    }

    /**
     * Returns the renderer's count. It returns 1 when the renderer is released or drawing throws,
     * and 0 after releasing the renderer if no holder exists.
     */
    @Override
    public int getFrameCount() {
        if (holder == null) {
            callback.release();
            return 0;
        }

        try {
            if (holder != null && !callback.isReleased()) {
                return callback.drawFrame(holder);
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return 1;
    }

    @Override
    public void stop() {
        if (holder == null) {
            return;
        }
        if (holder != null) {
            // lockCanvas returns null while no surface exists, so nothing is cleared then.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public Canvas lockCanvas2(SurfaceHolder holder) {
        // Uses the holder passed in, which is this view's own holder returned through drawFrame.
        return holder.lockCanvas();
    }

    @Override
    public void unlockCanvas(SurfaceHolder holder, Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * The surface lifecycle is not tracked; a null canvas from lockCanvas covers a missing
     * surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void setLogLevel(int logLevel) {

    }
}
