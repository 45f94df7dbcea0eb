/*
 * Collects frame counts per window. add hooks a pre-draw listener that counts the frames the UI
 * thread starts and, from API 24, a frame-metrics listener whose callbacks run on a background
 * thread and go through record, which counts completed and janky frames and may keep a per-frame
 * record. Each WindowMetrics is guarded by its own lock, and the two maps by the aggregator's
 * lock, so getMetrics can copy counts from any thread. remove detaches one window, while stop
 * detaches all and quits the thread; a later add starts a new thread.
 */
package com.zaltatro.modulemonitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.FrameMetrics;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按窗口统计帧数据：UI 线程开始绘制的帧计入 startedCount，渲染完成（FrameMetrics 回调，API 24+）
 * 的帧计入 completedCount，并按总耗时统计卡顿帧。flags 为需要逐帧记录的耗时项（位与
 * FrameMetrics 的序号对应，511 为全部）；轻量模式下不保存逐帧记录。
 */
public class FrameMetricsAggregator {

    /** 一个 vsync 周期（纳秒） */
    private static final long FRAME_INTERVAL_NANOS = 16_666_667L;
    /** 慢帧阈值 */
    private static final long SLOW_FRAME_NANOS = 6 * FRAME_INTERVAL_NANOS;
    /** 冻帧阈值 */
    private static final long FROZEN_FRAME_NANOS = 700_000_000L;

    /** FrameMetrics 中可记录的耗时项，按 flags 的位顺序排列 */
    private static final int[] DURATION_IDS = {
            FrameMetrics.TOTAL_DURATION,
            FrameMetrics.INPUT_HANDLING_DURATION,
            FrameMetrics.ANIMATION_DURATION,
            FrameMetrics.LAYOUT_MEASURE_DURATION,
            FrameMetrics.DRAW_DURATION,
            FrameMetrics.SYNC_DURATION,
            FrameMetrics.COMMAND_ISSUE_DURATION,
            FrameMetrics.SWAP_BUFFERS_DURATION,
            FrameMetrics.UNKNOWN_DELAY_DURATION,
    };

    /**
     * 卡顿计数（累计值）
     */
    public static class Metrics {
        /**
         * Raised together with completedCount in record, so the two stay equal in this class.
         */
        public int totalFrame;
        /**
         * The thresholds nest: a frame over 700 ms also exceeds 6, 2 and 1 intervals, so it raises
         * all four counters.
         */
        public int jankyFrames;
        public int twoPFrameJanky;
        public int slowFrames;
        public int frozenJanky;
    }

    /**
     * 窗口的帧计数（累计值）与逐帧记录
     */
    public static class WindowMetrics extends Metrics {
        /**
         * Raised on the UI thread at every pre-draw; below API 24 nothing raises completedCount,
         * so it stays 0 there.
         */
        public int startedCount;
        public int completedCount;
        /**
         * Filled only when lightRecord is false and flags is non-zero; it grows with every
         * completed frame until the window is removed.
         */
        public final List<FrameRecord> frames = new ArrayList<>();
    }

    /**
     * 一帧的各项耗时（纳秒），下标为 flags 中被选中的耗时项的顺序
     */
    public static class FrameRecord {
        public final long totalDuration;
        /**
         * One slot per selected bit: flags 5 (bits 0 and 2) gives [total, animation].
         */
        public final long[] durations;

        FrameRecord(long totalDuration, long[] durations) {
            this.totalDuration = totalDuration;
            this.durations = durations;
        }
    }

    private final int flags;
    /**
     * Read by record on the stats thread without a lock; a change applies to the frames recorded
     * after it.
     */
    private boolean lightRecord;
    /**
     * Guarded by this object's lock; add and remove always put or drop a window in both maps
     * together.
     */
    private final Map<Window, WindowMetrics> metricsMap = new HashMap<>();
    /**
     * Per window: [0] is the pre-draw listener and [1] the frame-metrics listener, or null below
     * API 24; remove needs both to detach them.
     */
    private final Map<Window, Object[]> listeners = new HashMap<>();
    private HandlerThread thread;
    private Handler handler;

    public FrameMetricsAggregator(int flags) {
        this.flags = flags;
    }

    /**
     * @param lightRecord true 时只累计计数，不保存逐帧记录
     */
    public void setLightRecord(boolean lightRecord) {
        this.lightRecord = lightRecord;
    }

    private synchronized Handler handler() {
        // Created on first use, and again after stop has cleared it; synchronized so two callers
        // cannot start two threads.
        if (handler == null) {
            thread = new HandlerThread("FrameMetricsAggregator");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /**
     * 在统计线程上执行
     */
    public void exec(Runnable runnable) {
        // Queued behind messages already on the stats thread's looper, frame-metrics callbacks
        // among them.
        handler().post(runnable);
    }

    public synchronized boolean isWindowAdded(Window window) {
        return metricsMap.containsKey(window);
    }

    /**
     * 开始统计窗口，须在主线程调用
     */
    public void add(Window window) {
        // The check and the later put are separate locked steps; calling only from the main thread
        // keeps a window from being added twice.
        if (window == null || isWindowAdded(window)) {
            return;
        }
        final WindowMetrics metrics = new WindowMetrics();
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                synchronized (metrics) {
                    metrics.startedCount++;
                }
                // Returning true lets the frame go on to be drawn.
                return true;
            }
        };
        window.getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        Window.OnFrameMetricsAvailableListener frameListener = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            frameListener = new Window.OnFrameMetricsAvailableListener() {
                @Override
                public void onFrameMetricsAvailable(Window w, FrameMetrics frameMetrics, int dropCount) {
                    record(metrics, frameMetrics);
                }
            };
            // Callbacks are delivered through the stats handler, so record runs off the UI thread.
            window.addOnFrameMetricsAvailableListener(frameListener, handler());
        }
        // Stored only after both listeners are registered; until then isWindowAdded reports false
        // for this window.
        synchronized (this) {
            metricsMap.put(window, metrics);
            listeners.put(window, new Object[]{preDrawListener, frameListener});
        }
    }

    private void record(WindowMetrics metrics, FrameMetrics frameMetrics) {
        // Guards getMetric, which exists only from API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        long total = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
        FrameRecord frameRecord = null;
        // The record is built outside the lock to keep the locked section short.
        if (!lightRecord && flags != 0) {
            // The 511 mask keeps only bits that have an entry in DURATION_IDS, so the size matches
            // what the loop writes: flags 0x203 keeps bits 0 and 1 and gives size 2.
            long[] durations = new long[Integer.bitCount(flags & ((1 << DURATION_IDS.length) - 1))];
            int n = 0;
            for (int i = 0; i < DURATION_IDS.length; i++) {
                if ((flags & (1 << i)) != 0) {
                    durations[n++] = frameMetrics.getMetric(DURATION_IDS[i]);
                }
            }
            frameRecord = new FrameRecord(total, durations);
        }
        synchronized (metrics) {
            metrics.completedCount++;
            metrics.totalFrame++;
            // Example: a 40 ms frame (40,000,000 ns) exceeds one interval and two (33,333,334 ns),
            // but not 100,000,002 ns or 700 ms, so it counts as janky and twoP only.
            if (total > FRAME_INTERVAL_NANOS) {
                metrics.jankyFrames++;
            }
            if (total > 2 * FRAME_INTERVAL_NANOS) {
                metrics.twoPFrameJanky++;
            }
            if (total > SLOW_FRAME_NANOS) {
                metrics.slowFrames++;
            }
            if (total > FROZEN_FRAME_NANOS) {
                metrics.frozenJanky++;
            }
            if (frameRecord != null) {
                metrics.frames.add(frameRecord);
            }
        }
    }

    /**
     * @return 窗口当前累计数据的副本；窗口未添加时为 null
     */
    public WindowMetrics getMetrics(Window window) {
        WindowMetrics metrics;
        synchronized (this) {
            metrics = metricsMap.get(window);
        }
        // Null for a window never added or already removed.
        if (metrics == null) {
            return null;
        }
        // Filled under the window's lock so counts and list agree; the list is new but holds the
        // same FrameRecord objects.
        WindowMetrics copy = new WindowMetrics();
        synchronized (metrics) {
            copy.startedCount = metrics.startedCount;
            copy.completedCount = metrics.completedCount;
            copy.totalFrame = metrics.totalFrame;
            copy.jankyFrames = metrics.jankyFrames;
            copy.twoPFrameJanky = metrics.twoPFrameJanky;
            copy.slowFrames = metrics.slowFrames;
            copy.frozenJanky = metrics.frozenJanky;
            copy.frames.addAll(metrics.frames);
        }
        return copy;
    }

    /**
     * 停止统计窗口并丢弃其数据，须在主线程调用
     */
    public void remove(Window window) {
        Object[] pair;
        synchronized (this) {
            // Entries are dropped before detaching, so getMetrics returns null at once; a callback
            // still in flight only updates the detached metrics object.
            metricsMap.remove(window);
            pair = listeners.remove(window);
        }
        // Null means the window was not added or was already removed, so there is nothing to
        // detach.
        if (pair == null) {
            return;
        }
        window.getDecorView().getViewTreeObserver().removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) pair[0]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pair[1] != null) {
            try {
                window.removeOnFrameMetricsAvailableListener((Window.OnFrameMetricsAvailableListener) pair[1]);
            } catch (IllegalArgumentException e) {
                // A failed removal is printed and not rethrown, so stop still goes on to the other
                // windows.
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止统计所有窗口并结束统计线程
     */
    public void stop() {
        List<Window> windows;
        synchronized (this) {
            // A snapshot is needed because remove changes metricsMap during the loop; stop
            // inherits remove's main-thread requirement.
            windows = new ArrayList<>(metricsMap.keySet());
        }
        for (Window window : windows) {
            remove(window);
        }
        synchronized (this) {
            if (thread != null) {
                // quitSafely lets messages already due run before the looper ends; the nulled
                // fields make the next handler() call start a new thread.
                thread.quitSafely();
                thread = null;
                handler = null;
            }
        }
    }
}
