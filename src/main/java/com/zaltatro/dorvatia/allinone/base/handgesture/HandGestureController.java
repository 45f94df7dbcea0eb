/*
 * Runs hand-gesture recognition on camera frames and drives a gesture-triggered animation through
 * a callback. Frames passed to detect are posted to one static background handler thread. There,
 * inference runs only while at least one label is registered, the raw result is mapped to an
 * internal number, and handleResult advances a small state machine. User actions, events and
 * timeouts post their own state changes to the same thread. init must succeed and start must be
 * called before detect does anything, and release tears the detector down. Labels from setLabel
 * decide which gestures may trigger and supply the text given to startAnimation.
 */
package com.zaltatro.dorvatia.allinone.base.handgesture;

import android.app.Application;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.privoZo.android.handgesture.HandGestureDetection;
import com.privoZo.android.handgesture.HandGestureDetectionInfo;

public class HandGestureController {
    /**
     * Set only by a successful init; it blocks a second init and gates both detect and the stop
     * animation in stop.
     */
    private volatile boolean started;
    /**
     * Toggled by start and stop; posted runnables check it again because they can run after stop.
     */
    private volatile boolean running;
    /**
     * Makes the first frame processed after construction or stop call reset before it is handled.
     */
    private volatile boolean firstFrame;
    private volatile HandGestureDetection detection;
    private volatile GestureCallback callback;

    /**
     * 0 counts frames toward a trigger, 1 follows startAnimation, 2 follows user action 1, 3
     * follows losing the gesture in state 2, and 4 follows event 2 in state 1. It is volatile
     * because detect reads it on the caller's thread.
     */
    private volatile int state;
    /**
     * These four counters are touched, apart from the constructor, only inside runnables on the
     * shared handler thread, so they need no lock.
     */
    private int continuousCount;
    private int lostCount;
    private int lastType;
    private int resumeType;

    /**
     * Both thresholds fall back to 5 and 10 in init when given as zero or negative.
     */
    private volatile int confirmFrames;
    private volatile int maxLostFrames;

    /**
     * Shared by every controller instance, so stopping one controller tears down the thread for
     * all of them.
     */
    private static HandlerThread sHandlerThread;
    private static Handler sHandler;
    /**
     * Maps internal gesture number to label text and is guarded by its own monitor, since setLabel
     * may be called from any thread while runnables read it.
     */
    private final SparseArrayCompat<String> labels;

    public HandGestureController() {
        firstFrame = true;
        labels = new SparseArrayCompat<>();
        lastType = -1;
        resumeType = -1;
    }

    /**
     * Returns false for an empty model, for any call after a successful one, or when building the
     * detector throws. For example, init(model, 0, 0, 0, 0) gives confirm 5, maxLost 10 and
     * interval 30, and leaves the track sequence setting untouched.
     */
    public synchronized boolean init(String model, int confirm, int maxLost, int interval, int trackSq) {
        if (TextUtils.isEmpty(model) || started) return false;
        try {
            if (interval <= 0) interval = 30;
            AIReporterWrapper reporter = new AIReporterWrapper();
            detection = new HandGestureDetection(
                    (Application) FALiveRecorder.config.getContext(), model, interval, reporter);
            detection.setTimeInterval(reporter.getTimeInterval(1));
            confirmFrames = confirm;
            maxLostFrames = maxLost;
            if (confirmFrames <= 0) confirmFrames = 5;
            if (maxLostFrames <= 0) maxLostFrames = 10;
            if(trackSq > 0) {
                detection.setmTrackSequnces(trackSq);
            }
            started = true;
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Creates the single "hand-detector" thread on first use. It is class-synchronized so
     * concurrent callers share one handler, and a call after releaseHandler starts a fresh thread.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandlerThread = new HandlerThread("hand-detector");
            sHandlerThread.start();
            sHandler = new Handler(sHandlerThread.getLooper());
        }
        return sHandler;
    }

    private static synchronized void releaseHandler() {
        if (sHandler != null) {
            sHandlerThread.quit();
            sHandlerThread = null;
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
    }

    public synchronized void start() {
        running = true;
    }

    /**
     * The handler is released even when not running. stopAnimation(true) is sent only if init
     * succeeded, and firstFrame is re-armed so the next frame resets the counters.
     */
    public synchronized void stop() {
        releaseHandler();
        if (!running) return;
        running = false;
        if (started) stopAnimation(true);
        firstFrame = true;
    }

    /**
     * Runs under the same monitor as the inference block, so deinit cannot overlap an inference
     * call. Nulling the field makes detect return early.
     */
    public synchronized void release() {
        HandGestureDetection d = detection;
        if (d != null) {
            try {
                d.deinit();
            } catch (Throwable ignored) {
            }
            detection = null;
        }
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * A non-empty message adds or replaces the label. An empty one removes an existing label and,
     * on the handler thread, stops and clears the animation if still in state 0 and either no
     * labels remain or the removed type was the remembered resume type. Removing an absent label
     * does nothing.
     */
    public void setLabel(final int type, String msg) {
        synchronized (labels) {
            if (TextUtils.isEmpty(msg)) {
                if (!TextUtils.isEmpty(labels.get(type))) {
                    labels.remove(type);
                    final boolean noLabels = labels.size() == 0;
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (state == 0) {
                                    if (noLabels || resumeType == type) {
                                        resumeType = -1;
                                        stopAnimation(true);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                labels.put(type, msg);
            }
        }
    }

    private boolean hasLabel(int type) {
        synchronized (labels) {
            return !TextUtils.isEmpty(labels.get(type));
        }
    }

    private boolean hasAnyLabel() {
        synchronized (labels) {
            return labels.size() != 0;
        }
    }

    private String getLabel(int type) {
        synchronized (labels) {
            return labels.get(type);
        }
    }

    /**
     * Frames are dropped before posting when not started, not running, without a detector, or with
     * null data or a non-positive size. They are also dropped in state 0 with no labels, since
     * nothing could trigger. The array is read later on the handler thread.
     */
    public void detect(final byte[] data, final int w, final int h, final int ori) {
        final HandGestureDetection detector = detection;
        if (!started || !running || detector == null || data == null || w <= 0 || h <= 0) return;
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        if (state != 0 || hasAnyLabel()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!running) return;
                    // 第一次数据时清理状态
                    if (firstFrame) {
                        reset();
                        firstFrame = false;
                    }
                    //算是个优化 不需要视频流的时候 可以不进数据
                    HandGestureDetectionInfo info = null;
                    // Without labels, info stays null and maps to 5, so handleResult still
                    // advances states, for example counting lost frames in state 2.
                    if (hasAnyLabel()) {
                        synchronized (HandGestureController.this) {
                            // Skips inference if release ran or a different detector was installed
                            // after this frame was posted.
                            if (detection == detector) {
                                try {
                                    info = detector.HandGestureDetectionInference(data, w, h, ori);
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                    int type = mapType(info == null ? null : info.handtype);
                    handleResult(type, info == null ? null : info.rect, w, h);
                }
            });
        }
    }

    // 映射为内部手势编号：1、3、4为可识别手势，5为无手势，6为其他
    private int mapType(HandGestureDetectionInfo.HandGestureType rawType) {
        // A null type, meaning no inference result, is treated like an explicit no-gesture result.
        if (rawType == null) {
            return 5;
        }
        switch (rawType) {
            case HAND_GESTURE_TYPE_FINGER_HEART_ONE_HAND:
                return 1;
            case HAND_GESTURE_TYPE_FINGER_HEART_TWO_HAND:
                return 3;
            case HAND_GESTURE_TYPE_CONGRATS:
                return 4;
            case HAND_GESTURE_TYPE_NULL:
                return 5;
            default:
                return 6;
        }
    }

    /**
     * In state 0 with confirmFrames 5, the types 1,1,1,1,1 reach count 5 on the fifth frame, which
     * sends opacity 1 and plays the label for 1. Any type 5, 6 or unlabeled type resets the count
     * to 1, even when repeated.
     */
    private void handleResult(int type, Rect rect, int w, int h) {
        if (state == 0) {
            boolean valid = isValidType(type);
            if (type == lastType && valid) {
                continuousCount++;
            } else {
                lastType = type;
                continuousCount = 1;
            }
            // 连续检测到某手势
            if (continuousCount >= confirmFrames && valid) {
                notifyLocation(rect, 1, w, h);
                playAnimation(getLabel(lastType));
            } else {
                notifyLocation(rect, 0, w, h);
            }
        } else if (state == 2) {
            // lostCount counts consecutive frames whose type differs from the triggering one and
            // drops back to 0 on a match. With maxLost 10, ten misses in a row move to state 3.
            // Removing the label for lastType moves there at once and clears the render.
            if (lastType != type) {
                lostCount++;
            } else {
                lostCount = 0;
            }
            boolean valid = isValidType(lastType);
            if (lostCount < maxLostFrames && valid) {
                // 其他手势框持续或中断只要没到达阈值都要渲染框
                notifyLocation(lastType != type ? null : rect, 1, w, h);
            } else {
                notifyLocation(lastType != type ? null : rect, 1, w, h);
                state = 3;
                stopAnimation(!valid);
            }
        } else if (state == 1) {
            // States 3 and 4 send nothing to the callback from here.
            notifyLocation(lastType != type ? null : rect, 1, w, h);
        }
    }

    private boolean isValidType(int type) {
        // Only 1, 3 and 4 can trigger, and only while a non-empty label exists for them.
        return (type == 1 || type == 3 || type == 4) && hasLabel(type);
    }

    /**
     * State moves to 1 only with a non-empty label and a callback. Otherwise it stays 0, and each
     * further matching frame tries again.
     */
    private void playAnimation(String label) {
        if (TextUtils.isEmpty(label)) return;
        GestureCallback cb = callback;
        if (cb != null) {
            state = 1;
            cb.startAnimation(label);
        }
    }

    private void stopAnimation(boolean clearRender) {
        GestureCallback cb = callback;
        if (cb != null) {
            cb.stopAnimation(clearRender);
        }
    }

    private void notifyLocation(Rect rect, int type, int w, int h) {
        GestureCallback cb = callback;
        if (cb != null) {
            cb.setHandLocation(rect, type, w, h);
        }
    }

    /**
     * Action 1 moves to state 2 from any state, including 0. Every action reports statistics for
     * the last type if it still has a label, which a lastType of -1 never has.
     */
    public void onUserAction(final int action) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (action == 1 && state != 2) {
                        state = 2;
                    }
                    GestureCallback cb = callback;
                    int type = lastType;
                    String label = getLabel(type);
                    if (cb != null && !TextUtils.isEmpty(label)) {
                        cb.sendStatistics(type, label);
                    }
                }
            });
        }
    }

    /**
     * Event 2 in state 1 moves to 4 and stops the animation, clearing the render only if lastType
     * lost validity. Event 2 in state 4 or event 1 in state 3 remembers lastType as resumeType and
     * returns to 0. Other combinations change nothing.
     */
    public void onEvent(final int event) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!running || (state == 0 && !hasAnyLabel())) {
                        reset();
                        return;
                    }
                    if (event == 2 && (state == 1 || state == 4)
                            || event == 1 && state == 3) {
                        if (event == 2 && state == 1) {
                            state = 4;
                            stopAnimation(!isValidType(lastType));
                        } else {
                            resumeType = lastType;
                            reset();
                        }
                    }
                }
            });
        }
    }

    /**
     * Any non-zero state returns to 0 and the render is cleared.
     */
    public void onTimeout(int loopTime) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != 0) {
                        reset();
                        stopAnimation(true);
                    }
                }
            });
        }
    }

    /**
     * Leaves resumeType and firstFrame untouched; they are managed by setLabel, onEvent and stop.
     */
    private void reset() {
        state = 0;
        lastType = -1;
        continuousCount = 0;
        lostCount = 0;
    }

    /**
     * setHandLocation receives an opacity of 0 or 1, and startAnimation always receives a
     * non-empty label.
     */
    public interface GestureCallback {
        void setHandLocation(Rect rect, int opacity, int w, int h);

        void startAnimation(String label);

        void stopAnimation(boolean clearRender);

        void sendStatistics(int type, String label);
    }
}
