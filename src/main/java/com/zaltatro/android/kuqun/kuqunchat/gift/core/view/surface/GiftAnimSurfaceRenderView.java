/*
 * Plays gift animations on a transparent SurfaceView kept above the window, using three renderers
 * that share one AnimCallback. playGift routes an item by its status: statuses 1 and 4 post a
 * start message, 2 and 3 go to the gif renderer's prepareImage, 7 to the bitmap renderer's
 * showGift, and 6 is posted only when neither the frame nor the bitmap renderer is playing. Start
 * and frame messages are handled on a HandlerThread created on first use. Message 1 hands a
 * GiftAnimData to a renderer, and onGiftState re-posts its msgTag so that tags 2, 3 and 4 come
 * back as drawFrame calls on the frame, gif and bitmap renderers. The volatile rendering flag
 * decides whether onGiftState schedules another frame or clears the canvas; it is set on start and
 * cleared on stop or end, and release quits the thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftEventListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim.AnimCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim.BoxBatchGiftSurface;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim.GiftAnimData;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim.ImageAnimCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim.MiddleAnimCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.common.utils.KgLog;

public class GiftAnimSurfaceRenderView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback, IGiftRenderView {
    private Context context;
    private SurfaceHolder surfaceHolder;
    private HandlerThread renderThread;
    private Handler renderHandler;
    private GiftEventListener listener;

    private ImageAnimCore frameRenderer;
    private BoxBatchGiftSurface bitmapRenderer;
    private MiddleAnimCore gifRenderer;

    /**
     * Set in handleMessage on the render thread and cleared in stopAll and onStateChanged, which
     * may run on other threads, so the field is volatile; while it is false, onGiftState clears
     * the canvas instead of posting another frame.
     */
    private volatile boolean rendering = false;

    public GiftAnimSurfaceRenderView(Context context) {
        this(context, null);
    }

    public GiftAnimSurfaceRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAnimSurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        surfaceHolder = getHolder();
        getHolder().addCallback(this);
        // A transparent format combined with setZOrderOnTop lets pixels cleared with PorterDuff
        // CLEAR show the views underneath, so an idle surface is see-through.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
        // All three renderers report through the same renderCallback, so their load, frame, end,
        // queue and combo events all funnel into the handlers at the end of this class.
        frameRenderer = new ImageAnimCore(context, renderCallback);
        bitmapRenderer = new BoxBatchGiftSurface(context, renderCallback);
        gifRenderer = new MiddleAnimCore(context, renderCallback);
    }

    /**
     * Creates the HandlerThread and its Handler on first use, with this view as the Handler
     * callback, so no thread exists until a start or frame message is first sent; later calls
     * reuse the same thread.
     */
    private Handler getRenderHandler() {
        if (renderHandler == null) {
            renderThread = new HandlerThread("GiftAnimSurfaceRenderView");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper(), this);
        }
        return renderHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 carries a GiftAnimData, and 2, 3 and 4 are frame ticks; any other what returns
        // false, which leaves it to the Handler's own handleMessage.
        switch (msg.what) {
            // start rendering a gift
            case 1: {
                if (msg.obj instanceof GiftAnimData) {
                    GiftAnimData data = (GiftAnimData) msg.obj;
                    // A GiftAnimData without a gift is dropped, and rendering keeps whatever value
                    // it had.
                    if (data.gift == null)
                        break;
                    // Set before dispatch so that the onGiftState calls that follow post frames
                    // instead of clearing the canvas.
                    rendering = true;
                    switch (data.gift.getStatus()) {
                        case 1:
                        case 4:
                            frameRenderer.playGift(data);
                            break;
                        case 2:
                        case 3:
                            gifRenderer.playGift(data);
                            break;
                        case 7:
                            bitmapRenderer.onGiftReady(data);
                            break;
                        // Status 6 joins a running gif animation through loadGiftAnim. Otherwise
                        // it starts on the frame renderer if that renderer is idle, and it is
                        // reported as cancelled only when the frame renderer is busy.
                        case 6: {
                            if (gifRenderer.isPlaying()) {
                                gifRenderer.loadGiftAnim(data.gift);
                            } else if (!frameRenderer.isPlaying()) {
                                frameRenderer.playGift(data);
                            } else {
                                forwardToListener(data.gift);
                            }
                        }
                        break;
                    }
                }
                return true;
            }
            // draw the next frame of the respective renderer
            case 2:
                frameRenderer.drawFrame(surfaceHolder);
                break;
            case 3:
                gifRenderer.drawFrame(surfaceHolder);
                break;
            case 4:
                bitmapRenderer.drawFrame(surfaceHolder);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns a locked canvas already wiped with CLEAR, or null when there is no holder or the
     * surface can't be locked; a non-null result must be handed back through unlockCanvasAndPost.
     */
    private Canvas lockCanvas() {
        if (surfaceHolder == null) {
            return null;
        }
        Canvas canvas = null;
        canvas = surfaceHolder.lockCanvas();
        if (canvas == null)
            return null;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        return canvas;
    }

    /**
     * Queues message 1 with the data so that the renderer dispatch in handleMessage runs on the
     * render thread.
     */
    private void postRenderTask(GiftAnimData data) {
        if (data == null)
            return;
        // Checked here as well, because onImageLoaded callbacks from the renderers also arrive on
        // this path.
        if (GiftAnimAgent.isForeignGift(data.gift)) {
            return;
        }
        Message message = getRenderHandler().obtainMessage(1, data);
        message.sendToTarget();
    }

    /**
     * Reports the item to the listener through onRenderCancel; it is used for a status 6 item that
     * can't play because another renderer is busy, and for items a renderer queues.
     */
    private void forwardToListener(GiftPlayItem playItem) {
        if (listener != null) {
            listener.onRenderCancel(playItem);
        }
    }

    /**
     * Posts one fully transparent frame so the last drawn frame disappears. Exceptions from
     * locking or posting are printed and not thrown, so the stop and end paths that call this keep
     * going.
     */
    private void clearCanvas() {
        try {
            Canvas canvas = lockCanvas();
            if (canvas != null && surfaceHolder != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRenderListener(GiftEventListener listener) {
        this.listener = listener;
    }

    /**
     * The surface lifecycle callbacks are empty; drawing relies on lockCanvas returning null while
     * no surface exists.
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

    /**
     * Passes visibility to all three renderers as setCanPlay; the surface itself is neither hidden
     * nor cleared here.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        frameRenderer.setCanPlay(visible);
        gifRenderer.setCanPlay(visible);
        bitmapRenderer.setCanPlay(visible);
    }

    @Override
    public void playGift(GiftPlayItem item) {
        // A missing item or model is reported as an error render and ended with failure code 1002
        // before any routing.
        if (item == null || !item.hasModel()) {
            if (listener != null)
                listener.onErrorRender(item);
            GiftReporter.reportEnd(item, false, "01", 1002);
            return;
        }
        // Gifts for which isForeignGift is true are dropped with only a log line, and no listener
        // callback is made.
        if (GiftAnimAgent.isForeignGift(item)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("GiftAnimSurfaceRenderView", "playAnimation - 不是本群的消息:" + item.getModel());
            }
            return;
        }
        switch (item.getStatus()) {
            case 1:
            case 4:
                postRenderTask(new GiftAnimData(item));
                break;
            // Statuses 2 and 3 are not posted here; prepareImage runs on the calling thread, and
            // the callback's onImageLoaded is the route by which a renderer gets a start message
            // posted.
            case 2:
            case 3:
                gifRenderer.prepareImage(item);
                break;
            case 7:
                bitmapRenderer.showGift(item);
                break;
            // Here status 6 is refused only while the frame or bitmap renderer plays, so a playing
            // gif renderer does not block it; handleMessage then decides whether it joins that gif
            // animation.
            case 6: {
                if (frameRenderer.isPlaying() || bitmapRenderer.isPlaying()) {
                    forwardToListener(item);
                } else {
                    postRenderTask(new GiftAnimData(item));
                }
            }
            break;
        }
    }

    @Override
    public void stopAll() {
        // Clearing the flag first makes any onGiftState that arrives during teardown clear the
        // canvas instead of scheduling a frame.
        rendering = false;
        if (renderHandler != null) {
            // The canvas is cleared only when a frame message 2, 3 or 4 is still pending, which
            // means an animation was mid-play; pending start messages alone don't trigger a clear.
            if (renderHandler.hasMessages(4)
                    || renderHandler.hasMessages(3)
                    || renderHandler.hasMessages(2)) {
                clearCanvas();
            }
            // A null token removes every message and runnable queued for the render thread,
            // including pending starts.
            renderHandler.removeCallbacksAndMessages(null);
        }
        frameRenderer.reset(true);
        gifRenderer.stop();
        bitmapRenderer.reset(true);
    }

    @Override
    public void onGiftFinished(GiftPlayItem item) {
        // Only the gif renderer is released when a gift finishes; the frame and bitmap renderers
        // are left as they are.
        if (gifRenderer != null) {
            gifRenderer.release();
        }
    }

    @Override
    public void release() {
        stopAll();
        // Quits the render looper after stopAll has emptied its queue; renderThread is still null
        // if no message was ever sent, and then nothing is quit.
        if (renderThread != null) {
            renderThread.quit();
        }
    }

    private AnimCallback renderCallback = new AnimCallback() {

        @Override
        public void onImageLoaded(GiftAnimData data) {
            postRenderTask(data);
        }

        @Override
        public void onGiftState(GiftPlayItem item, int msgTag, long delay) {
            // The msgTag is posted as an empty message after delay milliseconds, so the renderers'
            // delays set the frame rate; for example, a delay of 40 gives about 25 frames per
            // second.
            if (rendering) {
                getRenderHandler().sendEmptyMessageDelayed(msgTag, delay);
            } else {
                clearCanvas();
            }
        }

        @Override
        public void onStateChanged(int event, GiftPlayItem item) {
            // Event 0 is a normal end: the canvas is cleared and onFinishRender fires. Any other
            // event reports onErrorRender and leaves the canvas as it is.
            if (event == 0) {
                clearCanvas();
            }
            // Clearing rendering here makes any later onGiftState from a renderer clear the canvas
            // instead of drawing, until the next start message sets the flag again.
            rendering = false;
            if (listener != null) {
                if (event == 0) {
                    listener.onFinishRender(item);
                } else {
                    listener.onErrorRender(item);
                }
            }
        }

        @Override
        public void onGiftQueued(GiftPlayItem item) {
            // A renderer queueing an item is reported to the listener as a cancel, the same way as
            // a busy status 6 item.
            forwardToListener(item);
        }

        @Override
        public void onComboEnd(GiftPlayItem item) {
            // A combo end is reported as a skip, not as a finish.
            if (listener != null)
                listener.onRenderSkip(item);
        }
    };
}
