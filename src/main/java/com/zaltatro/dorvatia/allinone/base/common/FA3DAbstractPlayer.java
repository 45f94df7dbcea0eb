/*
 * Wraps a native renderer handle and drives it from a SurfaceView. The constructor creates the
 * native player, picks a frame interval from the requested or default fps, builds the gesture
 * detector and binds the view. Surface events from UiHelper reach native code through
 * SurfaceCallback, which also attaches DisplayHelper so display timing is forwarded. Touches pass
 * through GestureDetector2 into native grab calls. A Choreographer callback re-posts itself each
 * frame and forwards the frame time only while UiHelper is ready. Every native call shares
 * mNativePlayer, and destroy releases it.
 */
package com.zaltatro.dorvatia.allinone.base.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.util.DisplayHelper;
import com.zaltatro.dorvatia.allinone.base.util.GestureDetector2;
import com.zaltatro.dorvatia.allinone.base.util.UiHelper;

public abstract class FA3DAbstractPlayer {
    /**
     * Native player handle; 0 until nCreate returns, then passed as the first argument of every
     * native call.
     */
    protected long mNativePlayer = 0;
    protected UiHelper mUiHelper;
    protected Context mContext;
    protected SurfaceView mSurfaceView;
    protected TouchListener mOnTouchListener;
    protected DisplayHelper mDisplayHelper;
    protected GestureDetector2 mGestureDetector;
    protected int mViewWidth;
    protected int mViewHeight;
    protected int mFps;
    /**
     * Milliseconds between frames, from integer division of 1000 by the fps: 40 fps gives 25 ms,
     * 20 fps gives 50 ms.
     */
    protected long mFrameInterval;
    protected boolean mEnableZOrder;
    /**
     * Bound to the looper of the thread that constructs the player; screenshot results are
     * reposted here.
     */
    protected Handler mMainHandler = new Handler(Looper.myLooper());
    protected Choreographer mChoreographer;
    protected FrameScheduler mFrameScheduler;

    public FA3DAbstractPlayer(Context context, SurfaceView surfaceView, boolean enableZOrder, Integer fps,
                              @FA3DPlayerEffectLevel int effectLevel, boolean quasiFullscreen, @FA3DPlayerType int playerType) {
        mEnableZOrder = enableZOrder;
        mContext = context;
        mChoreographer = Choreographer.getInstance();
        mFrameScheduler = new FrameScheduler();
        mNativePlayer = nCreate(effectLevel, quasiFullscreen, playerType);
        // A null or 0 fps falls back to a default: effect level 1 gives 20 fps, any other level 40
        // fps. A negative fps is kept, which gives a negative interval that startFrameUpdate
        // treats as no delay.
        if (fps != null && fps != 0) {
            mFps = fps;
        } else {
            if (effectLevel == 1) {
                mFps = 20;
            } else {
                mFps = 40;
            }
        }
        mFrameInterval = 1000 / mFps;
        mSurfaceView = surfaceView;
        mDisplayHelper = new DisplayHelper(AppContextHolder.getContext());
        // mViewHeight is still 0 at this point because rebindView runs afterwards; onResized later
        // passes the real height through setViewHeight.
        mGestureDetector =
                new GestureDetector2(
                        mViewHeight,
                        new GestureDetector2.OnGestureListener() {
                            @Override
                            public void onFling(int x, int y, float velocity) {

                            }

                            @Override
                            public void onGrabBegin(int x, int y, boolean legalStart) {
                                nOnGrabBegin(mNativePlayer, x, y);
                            }

                            @Override
                            public void onGrabUpdate(int x, int y) {
                                nOnGrabUpdate(mNativePlayer, x, y);
                            }

                            @Override
                            public void onGrabEnd() {
                                nOnGrabEnd(mNativePlayer);
                            }
                        });
        rebindView(mSurfaceView);
    }

    /**
     * Moves rendering and touch handling to another view. The touch listener is cleared on the old
     * view, and the size is read from the new one; this is 0 if it is not laid out yet. The
     * UiHelper is built only once, transparent and with the chosen Z order, and the same helper
     * and listener are reattached. In the constructor mSurfaceView already points at the new view,
     * so the first call clears and resets the listener on that view.
     */
    public void rebindView(SurfaceView surfaceView) {
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(null);
        }
        mSurfaceView = surfaceView;
        mViewWidth = mSurfaceView.getWidth();
        mViewHeight = mSurfaceView.getHeight();
        if (mUiHelper == null) {
            mUiHelper = new UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK);
            mUiHelper.setRenderCallback(new SurfaceCallback());
            mUiHelper.setOpaque(false);
            mUiHelper.setEnableZOrder(mEnableZOrder);
        }
        mUiHelper.attachTo(mSurfaceView);
        if (mOnTouchListener == null) {
            mOnTouchListener = new TouchListener();
        }
        mSurfaceView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * 重置成 初始帧率
     */
    public void resetFPS() {
        // Restores the interval from the fps chosen at construction, undoing any setFPS.
        mFrameInterval = 1000 / mFps;
    }

    /**
     * 设置帧率
     */
    public void setFPS(int fps) {
        // Non-positive values are ignored. The division truncates: 60 fps gives 16 ms, and any fps
        // above 1000 gives 0, which means no delay.
        if (fps > 0) {
            mFrameInterval = 1000 / fps;
        }
    }

    public void takeScreenShot(int width, int height, IFAScreenShotCallBack callback) {
        // Each result is reposted in order to the main handler's queue, so the caller receives
        // them on that thread in the order the native side reported them.
        nTakeScreenShot(mNativePlayer, width, height, new IFAScreenShotCallBack() {
            @Override
            public void onScreenShotPrepare(final byte[] data, final int stride, final int height) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScreenShotPrepare(data, stride, height);
                    }
                });
            }

            @Override
            public void onScreenShotComplete(final byte[] data, final int stride, final int height) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScreenShotComplete(data, stride, height);
                    }
                });
            }

            @Override
            public void onScreenShotFail() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScreenShotFail();
                    }
                });
            }
        });
    }

    /**
     * Frames are stopped first so no further doFrame reaches the native player. The surface helper
     * and touch listener are then detached before the native player is destroyed. mNativePlayer
     * keeps its old value afterwards.
     */
    public void destroy() {
        stopFrameUpdate();
        mUiHelper.detach();
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(null);
        }
        nDestroy(mNativePlayer);
    }

    /**
     * Native code is told first, then the frame loop stops; onEnterForeground does the reverse and
     * restarts the loop.
     */
    public void onEnterBackground() {
        nOnEnterBackground(mNativePlayer);
        stopFrameUpdate();
    }

    public void onEnterForeground() {
        nOnEnterForeground(mNativePlayer);
        startFrameUpdate();
    }

    protected void onEnterFrame(long frameTimeNanos) {
        nOnEnterFrame(mNativePlayer, frameTimeNanos);
    }

    protected void startFrameUpdate() {
        // A positive interval delays the callback by that many milliseconds, and it then runs on
        // the next vsync after the delay. So 25 ms on a 60 Hz display lands on the second frame
        // after the delay starts.
        if (mFrameInterval > 0) {
            mChoreographer.postFrameCallbackDelayed(mFrameScheduler, mFrameInterval);
        } else {
            mChoreographer.postFrameCallback(mFrameScheduler);
        }
    }

    protected void stopFrameUpdate() {
        mChoreographer.removeFrameCallback(mFrameScheduler);
    }

    protected static native long nCreate(int effectLevel, boolean quasiFullscreen, int playerType);

    /**
     * Receives the display's refresh rate, app vsync offset and presentation deadline from
     * DisplayCallback.
     */
    protected static native void nSetDisplayInfo(long player, float refreshRate, long appVsyncOffset, long presentationDeadline);

    protected static native void nTakeScreenShot(long player, int width, int height, IFAScreenShotCallBack callback);

    protected static native void nOnNativeWindowChanged(long player, Object surface);

    protected static native void nOnDetachedFromSurface(long player);

    protected static native void nOnResized(long player, int width, int height);

    protected static native void nDestroy(long player);

    protected static native void nOnEnterBackground(long player);

    protected static native void nOnEnterForeground(long player);

    protected static native void nOnEnterFrame(long player, long frameTimeNanos);

    protected static native void nOnGrabBegin(long player, int x, int y);

    protected static native void nOnGrabUpdate(long player, int x, int y);

    protected static native void nOnGrabEnd(long player);


    /**
     * Pushes each display timing change from DisplayHelper to the native player.
     */
    protected class DisplayCallback implements DisplayHelper.DisplayListener {
        @Override
        public void onDisplayInfoChanged(DisplayHelper.DisplayInfo info) {
            nSetDisplayInfo(mNativePlayer, info.refreshRate, info.appVsyncOffset, info.presentationDeadline);
        }
    }

    /**
     * Re-posts itself before the readiness check, so the loop keeps running through frames that
     * are skipped while UiHelper is not ready to render.
     */
    protected class FrameScheduler implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            startFrameUpdate();
            if (!mUiHelper.isReadyToRender()) {
                return;
            }
            onEnterFrame(frameTimeNanos);
        }
    }

    /**
     * Returns true for every event, so the view hands the whole touch sequence to the gesture
     * detector.
     */
    protected class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            return true;
        }
    }

    protected class SurfaceCallback implements UiHelper.RenderCallback {
        @Override
        public void onNativeWindowChanged(Surface surface) {
            nOnNativeWindowChanged(mNativePlayer, surface);
            // Each new native window re-attaches display tracking to the display of the current
            // view; onDetachedFromSurface detaches it before the native side drops the surface.
            mDisplayHelper.attach(new DisplayCallback(), mSurfaceView.getDisplay());
        }

        @Override
        public void onDetachedFromSurface() {
            mDisplayHelper.detach();
            nOnDetachedFromSurface(mNativePlayer);
        }

        @Override
        public void onResized(int width, int height) {
            mViewWidth = width;
            mViewHeight = height;
            // Keeps the gesture detector's height in step with the surface before native code
            // learns the new size.
            mGestureDetector.setViewHeight(mViewHeight);
            nOnResized(mNativePlayer, width, height);
        }
    }
}
