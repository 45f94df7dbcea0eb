/*
 * Hosts a speaker wave animation inside one full-size child view, which is chosen once. The child
 * is a FrameImageView when frame animation is enabled, otherwise a LiveAnimTextureView on Lollipop
 * and later, or a LiveAnimSurfaceView before it. On the non-custom path,
 * SurfaceViewThreadController drives drawing through prepareDraw, getFrameCount and finishDraw.
 * getFrameCount asks the child for its count, and the texture and surface children call back into
 * the shared AnimRenderer, whose drawFrame draws the LiveWaveWrapper registered for this size. The
 * fields frameIndex, looping, stopped, drawing, pendingClear and released are shared by the public
 * controls and that callback, and decide whether a tick draws a frame, clears once, or does
 * nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

public class LiveAnimContainer extends FrameLayout implements SurfaceViewThreadController.AnimView {
    /**
     * Contract a child view calls once per tick: drawFrame draws or clears one frame and returns a
     * count that travels back to the controller, while isReleased and release share the
     * container's released flag.
     */
    public interface AnimRenderer {
        boolean canDraw(int draw, int index);

        int drawFrame(SurfaceHolder surfaceHolder);

        boolean isReleased();

        void release();
    }

    /**
     * Set by release, stopRendering and the callback's release; while true, the texture and
     * surface children skip drawFrame, and prepareDraw sets it back to false.
     */
    boolean released = false;

    private FrameAnimation animView;

    private int size;

    private boolean drawing = false;
    /**
     * Starts true so the first idle tick clears whatever the surface holds; finishDraw sets it
     * again.
     */
    private boolean pendingClear = true;
    private boolean looping = false;
    private boolean stopped = false;
    /**
     * Running frame counter; drawFrame and prepareDraw read it modulo the cycle frame count.
     */
    private int frameIndex = 0;

    /**
     * Decided once in the constructor; selects the child type and whether
     * SurfaceViewThreadController is involved at all.
     */
    private boolean useCustomView = false;

    private Matrix scaleMatrix = new Matrix();

    private int color = -1;

    private int logLevel;

    private AnimRenderer callback = new AnimRenderer() {
        public boolean isReleased() {
            return released;
        }

        public void release() {
            released = true;
        }

        public int drawFrame(SurfaceHolder holder) {
            // With a cycle count of 30, frameIndex 65 gives drawIndex 5.
            int drawIndex = frameIndex % getConfig().getCycleFrameCount();
            boolean isExtend = looping;
            int free = 1;

            boolean continueDraw = false;

            // A looping animation always draws. Otherwise drawing goes on only while a cycle is in
            // progress (drawIndex above 0) and stop has not been called, so a non-looping run
            // finishes its current cycle and then falls to the clearing branch.
            if (isExtend || (drawIndex > 0 && drawIndex <= getConfig().getCycleFrameCount() && !stopped)) {
                continueDraw = true;
            }

            if (continueDraw) {
                if (KgLog.isLogEnabled() && logLevel == 1) {
                    KgLog.logVerbose("LiveAnimContainer", "drawAnim --- continueDraw:" + continueDraw);
                }

                Canvas canvas = obtainCanvas(holder);
                if (canvas != null) {
                    // Clears the previous frame so drawings do not pile up on the transparent
                    // surface.
                    canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                    drawing = true;
                    //画环
                    LiveWaveWrapper wrapper = SurfaceViewWaveManager.getInstance().getLiveWaveWrapper(size);
                    if (wrapper != null) {
                        wrapper.drawFrame(canvas, drawIndex, scaleMatrix);
                    }
                    releaseCanvas(holder, canvas);
                }

                // The counter advances until drawIndex reaches the last frame of the total count,
                // then wraps to 0. At that point the return value is cycle count minus drawIndex
                // when looping (cycle 30, drawIndex 29 gives 1), or 0 when the run ends.
                if (drawIndex < getConfig().getTotalFrameCount() - 1) {
                    frameIndex++;
                } else {
                    frameIndex = 0;
                    if (looping) {//一圈一圈不断画
                        free = getConfig().getCycleFrameCount() - drawIndex;
                    } else {//停止绘制
                        drawing = false;
                        free = 0;
                    }
                }

            } else {
                // Idle branch: resetting the counter makes the next run start from its first
                // frame.
                frameIndex = 0;

                // Nothing was drawn and no clear is owed, so the surface is left untouched and 0
                // is returned.
                if (!drawing && !pendingClear) {
                    return 0;
                }
                Canvas canvas = obtainCanvas(holder);
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    releaseCanvas(holder, canvas);
                    // drawing is cleared only after the canvas was actually cleared; if a lock
                    // fails while drawing is true, the clear is tried again on the next tick.
                    drawing = false;
                }
                free = 0;
            }
            // Reached after every drawn or cleared tick; the early return above leaves it already
            // false.
            pendingClear = false;

            return free;
        }

        // Ignores both arguments; only looping and not stopped allow drawing.
        public boolean canDraw(int draw, int index) {
            return looping && !stopped;
        }
    };


    public LiveAnimContainer(Context context) {
        this(context, null);
    }

    public LiveAnimContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before initAttributes, because setSize passes it to the wave manager.
        useCustomView = KuqunUtils.isFrameAnimEnabled();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs, KuqunResources.styleable.LiveAnimContainer);
            if (a == null) {
                return;
            }

            // Defaults apply when an attribute is absent; an animSize of 0 gives size 0 and a
            // scale of 0.
            color = a.getColor(KuqunResources.styleable.LiveAnimContainer_animColor, 0xFFBB37);
            float circleSpacing = a.getDimension(KuqunResources.styleable.LiveAnimContainer_circleSpacing, 0);
            int sc = a.getDimensionPixelSize(KuqunResources.styleable.LiveAnimContainer_animSize, 0);
            a.recycle();

            setColor(color, true);
            // Registers the wrapper using the color read above.
            setSize(circleSpacing, sc);
        }
    }

    /**
     * height serves both as the wrapper key and as the scale against a 100 dp reference: a 150 px
     * height on a screen where 100 dp is 300 px gives scale 0.5, which scaleMatrix applies to
     * every frame. circleSpacing is only handed to the wave manager.
     */
    public void setSize(float circleSpacing, float height) {
        size = (int) height;
        float scale = height / SystemUtils.dpToPx(100);
        scaleMatrix.setScale(scale, scale);

        SurfaceViewWaveManager.getInstance().putWrapper(useCustomView, size, color, circleSpacing);
    }

    /**
     * Returns the cached child if there is one; callers must store the result in animView, as
     * prepareDraw and updateView do, otherwise each call adds another child.
     */
    private FrameAnimation createAnimView() {
        if (animView != null) {
            return animView;
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The FrameImageView gets the wave segments for this size plus the spread frames, while
        // the texture and surface children get the renderer callback.
        if (useCustomView) {
            FrameImageView animImageView = new FrameImageView(getContext(),
                    SurfaceViewWaveManager.getInstance().getWaveSegments(size),
                    RippleWaveDrawable.Companion.getSpreadFrames());
            addView(animImageView);
            animImageView.setLayoutParams(params);
            animImageView.setOnFrameListener(callback);

            return animImageView;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LiveAnimTextureView textureView = new LiveAnimTextureView(getContext());
            addView(textureView);
            textureView.setLayoutParams(params);
            textureView.setCallback(callback);

            return textureView;
        } else {
            LiveAnimSurfaceView surfaceView = new LiveAnimSurfaceView(getContext());
            addView(surfaceView);
            surfaceView.setLayoutParams(params);
            surfaceView.setCallback(callback);
            return surfaceView;
        }
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * An unchanged color returns early; with skipWrapper set, only the field changes and the
     * registered wrapper keeps its color.
     */
    public void setColor(int color, boolean skipWrapper) {
        if (color == this.color) {
            return;
        }

        this.color = color;

        if (skipWrapper) {//不更新wrapper的颜色
            return;
        }

        SurfaceViewWaveManager.getInstance().setWrapperColor(size, color);
    }

    public void start() {
        start("thread_for_draw_two_speaker_animation");
    }

    public void start(String threadName) {
        start(threadName, getConfig().getFrameDelay());
    }

    /**
     * Clears stopped first so drawFrame may continue. In custom-view mode nothing is bound to the
     * controller; if a child exists and looping is on, the view is shown and one getFreeSlots call
     * is made. Otherwise the view is bound to the named controller thread with the given per-frame
     * delay.
     */
    public void start(String threadName, long delay) {
        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logDebugWithTag("LiveAnimContainer", "startAnimation --- :" + this);
        }

        setStopped(false);

        if (useCustomView) {
            if (animView != null && looping) {
                animView.setLogLevel(logLevel);
                setVisibility(VISIBLE);
                getFreeSlots();
            }
            return;
        }
        SurfaceViewThreadController.getInstance().bindViewToThreadWithDelay(this, threadName, true, looping);
        SurfaceViewThreadController.getInstance().setViewDelay(this, delay);
    }

    public void stop() {
        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logDebugWithTag("LiveAnimContainer", "stopAnimation --- :" + this);
        }

        // Setting stopped first means a non-looping run in mid-cycle falls to the clearing branch
        // on its next tick.
        setStopped(true);

        if (useCustomView) {
            stopRendering();
            return;
        }
        SurfaceViewThreadController.getInstance().stopDrawing(this);
    }


    public void release() {
        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logDebugWithTag("LiveAnimContainer", "release --- :" + this);
        }
        // On the controller path only the flag changes; the custom view also stops its child.
        released = true;
        if (useCustomView) {
            stopRendering();
        }

    }


    public void setLooping(boolean looping) {
        // Turning looping off while GONE is ignored. On the controller path, turning it on
        // restarts drawing; turning it off only changes the flag, so drawFrame finishes the
        // current cycle and then clears.
        if (!looping && getVisibility() == GONE) {
            return;
        }
        this.looping = looping;
        if (useCustomView) {
            prepareDraw();
            updateOnUiThread();
            return;
        }
        if (looping) {
            SurfaceViewThreadController.getInstance().startDrawing(this, true);
        }
    }

    private void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void prepareDraw() {
        // Runs before drawing: it ensures the child exists, shows the view and clears released so
        // the children draw again.
        animView = createAnimView();

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        released = false;

        // frameIndex is kept in mid-cycle so a restarted loop resumes where it was; at a cycle
        // boundary or past the total count it restarts from 0.
        int drawIndex = frameIndex % getConfig().getCycleFrameCount();
        if (drawIndex == 0 || drawIndex >= getConfig().getTotalFrameCount()) {
            frameIndex = 0;
        }
    }

    @Override
    public int getFrameCount() {
        // The elapsed-time measurement only runs when logging is enabled and logLevel is 1.
        long startTime = KgLog.isLogEnabled() && logLevel == 1 ? SystemUtils.getServerTimeMillis() : 0L;

        int drawIndex = frameIndex % getConfig().getCycleFrameCount();
        // Renders one tick through the child; the child's count is returned to the controller
        // unchanged.
        int free = getFreeSlots();

        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logVerbose("LiveAnimContainer", "doDrawInThread index = " + drawIndex + ", isExtend = " + looping + ", free = " + free + ", \u8017\u65f6 = " + (SystemUtils.getServerTimeMillis() - startTime));
        }

        return free;
    }

    /**
     * 停止绘制动画
     */
    @Override
    public void finishDraw() {
        // stopRendering also sets released, so no frame is drawn until prepareDraw; pendingClear
        // makes the next idle drawFrame clear the surface.
        stopRendering();
        pendingClear = true;
    }

    private int getFreeSlots() {
        // With no child yet, there is nothing to render and 0 is returned.
        if (animView == null) {
            return 0;
        }

        return animView.getFrameCount();
    }

    private void stopRendering() {
        if (animView != null) {
            animView.stop();
        }
        released = true;
    }

    /**
     * 获取用于绘制的Canvas对象
     */
    private Canvas obtainCanvas(SurfaceHolder holder) {
        // Null when no child exists, and drawFrame then skips the drawing.
        if (animView != null) {
            return animView.lockCanvas2(holder);
        }

        return null;
    }

    /**
     * 释放Canvas对象
     */
    private void releaseCanvas(SurfaceHolder holder, Canvas canvas) {
        if (animView != null) {
            animView.unlockCanvas(holder, canvas);
        }
    }

    /**
     * Creating the child adds a view, which must happen on the main thread, so calls from other
     * threads are posted.
     */
    final private void updateOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateView();
        } else {
            post(new Runnable() {
                public void run() {
                    updateView();
                }
            });
        }
    }

    private void updateView() {
        animView = createAnimView();
        if (looping) {
            getFreeSlots();
        }
    }

    /**
     * Frame counts and the default frame delay come from LiveWaveWrapper's companion object.
     */
    private LiveWaveWrapper.Companion getConfig() {
        return LiveWaveWrapper.Companion;
    }


    /**
     * At level 1 this class writes its verbose and debug logs.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
