/*
 * Draws a looping wave of five rounded vertical bars on a transparent SurfaceView placed above its
 * window. The constructor precomputes the bar geometry for four frames. setRunning(true) posts
 * message 1 to a lazily created HandlerThread, where drawNextFrame draws the current frame and
 * reposts itself every 250 ms, cycling frame through 0 to 3. frame and stopped are written on the
 * calling thread and read on the drawing thread; release drops pending messages and quits that
 * thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 基于SurfaceView绘制的波形条动画
 */
public class LiveWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {

    public LiveWaveSurfaceView(Context context) {
        this(context, null);
    }

    public LiveWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before the geometry loop because barGap, read here, places the bars; the field
        // initializers such as frameOffsets and defaultBarCount have already run after the super
        // call.
        initAttributes(context, attrs);

        holder = getHolder();
        holder.addCallback(this);

        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Bars are centered within this fixed dimension, not the measured view height.
        viewHeight = context.getResources().getDimensionPixelSize(KuqunResources.dimen.live_wave_height);

        // Also serves as each bar's width, since barRight is barLeft plus cornerRadius.
        cornerRadius = SystemUtils.dpToPx(context, 3);

        barRect = new RectF();

        for (int f = 0; f < 4; f++) {
            for (int i = 0; i < 5; i++) {
                // Converts each dp height to px in place, once per instance.
                frameOffsets[f][i] = SystemUtils.dpToPx(context, frameOffsets[f][i]);

                // Centers the bar vertically: with viewHeight 60 px and a 42 px bar, top is 9 and
                // bottom is 51.
                topEdges[f][i] = (viewHeight - frameOffsets[f][i]) / 2;
                bottomEdges[f][i] = (viewHeight + frameOffsets[f][i]) / 2;

                //首帧时计算每根条的左右边界
                if (f == 0) {
                    // Each bar starts one bar width plus barGap after the previous one: with a
                    // width of 9 px and a gap of 30 px, the left edges are 0, 39, 78, 117 and 156.
                    barLeft[i] = (i == 0) ? 0 : (barLeft[i - 1] + cornerRadius + barGap);
                    barRight[i] = barLeft[i] + cornerRadius;
                }
            }
        }
    }

    private int frame;
    private SurfaceHolder holder;
    private Paint paint;
    private int cornerRadius;
    private RectF barRect;
    private HandlerThread drawThread;

    /**
     * Set by hide and release, and checked after each drawn frame to decide whether to reschedule.
     */
    boolean stopped = false;

    private int barCount, barWidth, barGap;

    private int viewHeight;

    /**
     * Bar heights in dp, with one row per frame and one column per bar; the constructor converts
     * them to px.
     */
    private float frameOffsets[][] = {
            {14, 3, 8, 3, 14},
            {8, 8, 14, 8, 8},
            {3, 14, 8, 14, 3},
            {8, 8, 3, 8, 8}
    };

    private float topEdges[][] = new float[4][5];
    private float bottomEdges[][] = new float[4][5];

    private float[] barLeft = new float[5];
    private float[] barRight = new float[5];

    /**
     * Per-bar paint alpha, symmetric, with the middle bar the most opaque.
     */
    private static final int alphas[] = new int[]{0x19, 0x33, 0x4A, 0x33, 0x19};

    private Handler drawHandler;
    /**
     * Taken from the first row, giving five, so by default every bar in the tables is drawn.
     */
    private final int defaultBarCount = frameOffsets[0].length;

    /**
     * Creates the draw thread and its handler on first use; handleMessage then runs on that
     * thread.
     */
    private Handler obtainHandler() {
        if (drawHandler == null) {
            drawThread = new HandlerThread("LiveWaveSurfaceView");
            drawThread.start();
            drawHandler = new Handler(drawThread.getLooper(), this);
        }

        return drawHandler;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        barCount = defaultBarCount;
        barWidth = SystemUtils.dpToPx(context, 55);
        barGap = SystemUtils.dpToPx(context, 10);
        if (attrs == null) {
            return;
        }
        TypedArray a = getResources().obtainAttributes(attrs, KuqunResources.styleable.LiveWaveSurfaceView);
        if (a == null) {
            return;
        }
        barCount = a.getInteger(KuqunResources.styleable.LiveWaveSurfaceView_barCount, barCount);
        barWidth = a.getDimensionPixelSize(KuqunResources.styleable.LiveWaveSurfaceView_barWidth, barWidth);
        barGap = a.getDimensionPixelSize(KuqunResources.styleable.LiveWaveSurfaceView_barGap, barGap);
        a.recycle();
    }

    private void start() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Resetting frame restarts the wave from its first frame. If a chain is already running,
        // the next drawNextFrame removes the extra message, so only one chain survives.
        frame = 0;
        stopped = false;

        obtainHandler().obtainMessage(1).sendToTarget();
    }

    private void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        frame = 0;
        // Stops rescheduling, but a message already queued still runs one more drawNextFrame.
        stopped = true;
    }


    /**
     * 显示并开始绘制，或隐藏并停止
     */
    public void setRunning(boolean show) {
        if (show) {
            start();
        } else {
            hide();
        }
    }

    /**
     * 停止绘制并退出绘制线程
     */
    public void release() {
        stopped = true;
        hide();
        if (drawHandler != null) {
            // Drops every pending frame before the looper quits.
            drawHandler.removeCallbacksAndMessages(null);
        }
        if (drawThread != null) {
            drawThread.quit();
        }
    }

    private void drawNextFrame() {
        // Any throwable from drawing is swallowed, with its stack printed only when debug is on,
        // so the next frame is still scheduled.
        try {
            drawBars();
        } catch (Throwable e) {
            if (KgLog.debugEnabled) {
                KgLog.printStackTrace(e);
            }
        }

        if (!stopped) {
            // frame steps 0, 1, 2, 3, 0, and removeMessages keeps a single pending frame even if
            // start posted another.
            frame = (1 + frame) % 4;
            obtainHandler().removeMessages(1);
            obtainHandler().sendEmptyMessageDelayed(1, 250);
        } else {
            frame = 0;
        }
    }

    private void drawBars() {
        if (holder == null) {
            return;
        }
        // lockCanvas returns null while no surface exists, and the frame is then skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            for (int index = 0; index < barCount; index++) {
                float t = topEdges[frame][index];
                float l = barLeft[index];
                float r = barRight[index];
                float b = bottomEdges[frame][index];

                paint.setAlpha(alphas[index]);
                barRect.set(l, t, r, b);
                canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
            }

            holder.unlockCanvasAndPost(canvas);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled, and it draws the next frame.
        switch (msg.what) {
            case 1:
                drawNextFrame();
                return true;
        }

        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //ignore
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //ignore
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //ignore
    }

}
