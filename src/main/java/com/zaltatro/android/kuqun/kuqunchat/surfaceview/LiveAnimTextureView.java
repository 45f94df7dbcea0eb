/*
 * A non-opaque TextureView that draws frames through the container's AnimRenderer once its
 * SurfaceTexture is available, and stops drawing once it is destroyed. The listener callbacks set
 * surfaceAvailable and destroyed, which getFrameCount and stop check before locking a canvas.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.crash.ErrorReporter;

public class LiveAnimTextureView extends TextureView implements FrameAnimation, TextureView.SurfaceTextureListener {
    /**
     * Static, so stop reports at most one exception per process, while exceptionReported limits
     * drawing errors to one report per view.
     */
    private static boolean errorReported;
    public LiveAnimContainer.AnimRenderer callback;

    private boolean surfaceAvailable;
    private boolean destroyed;
    public LiveAnimTextureView(Context context) {
        this(context, null);
    }
    private boolean exceptionReported = false;

    public LiveAnimTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setCallback(LiveAnimContainer.AnimRenderer callback) {
        this.callback = callback;
    }

    @Override
    public int getFrameCount() {
        // Returns 0 after the texture is destroyed. It returns 1 while the surface is not yet
        // available, when the renderer is released, or when drawing throws.
        if (destroyed) {
            return 0;
        }
        try {
            if (surfaceAvailable && !callback.isReleased()) {
                // No holder is needed because lockCanvas2 here locks this view's own canvas and
                // ignores its argument.
                return callback.drawFrame(null);
            }
        } catch (Exception e) {
            if (!exceptionReported) {
                exceptionReported = true;
                ErrorReporter.reportException(e, "主动上报，不影响崩溃率", true);
            }
        }
        return 1;
    }

    @Override
    public void stop() {
        if (destroyed || !surfaceAvailable) {
            return;
        }
        Canvas canvas = null;
        // The canvas is unlocked in finally so a failure after locking still posts it; a null lock
        // returns before anything needs unlocking.
        try {
            canvas = lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
            if (!errorReported) {
                errorReported = true;
                ErrorReporter.reportException(e, "主动上报，不影响崩溃率", true);
            }
            KgLog.logThrowable("torahlog", e);
        } finally {
            if (canvas != null) {
                unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public Canvas lockCanvas2(SurfaceHolder holder) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvas(SurfaceHolder holder, Canvas canvas) {
        unlockCanvasAndPost(canvas);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("LiveAnimTextureView", "onSurfaceTextureAvailable");
        }
        // Resetting destroyed lets a view whose texture came back draw again, and stop clears the
        // new surface right away.
        surfaceAvailable = true;
        destroyed = false;
        stop();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // From here on, getFrameCount returns 0 until a new texture arrives.
        destroyed = true;
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("LiveAnimTextureView", "onSurfaceTextureDestroyed");
        }
        // Returning true tells the framework to release the SurfaceTexture after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setLogLevel(int logLevel) {

    }
}
