/*
 * Measures frame jank per page visit and reports page state through MonitorUploader. recordEvent
 * is called on the main thread with an Activity or androidx Fragment and an int event code. It
 * finds the page's window and routes the code to one of three actions: add or remove the window in
 * the aggregator, start or end a measurement, or send page-state reports. Starting stores a
 * snapshot of the window's cumulative frame counts, keyed by page identity. Ending subtracts that
 * snapshot from the current counts and uploads the difference.
 */
package com.zaltatro.monitorupload.jank;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.common.app.monitor.component.metrics.FrameStats;
import com.zaltatro.modulemonitor.FrameMetricsAggregator;
import com.zaltatro.monitorupload.MonitorUploader;

import java.util.HashMap;
import java.util.Map;

public class JankTracker {
    /**
     * Set by the first stop call so that later calls do nothing; nothing in this class resets it.
     */
    private boolean log = false;
    /**
     * Gates reportActivity; false until setLogEnabled(true).
     */
    private boolean logEnabled = false;
    /**
     * Gates reportFragment; false until setFragmentEnabled(true).
     */
    private boolean fragmentEnabled = false;

    /**
     * Per window, the open baselines keyed by identityOf(page). The inner map is created on the
     * first start for a window, and the window's entry is dropped when its last key is ended.
     */
    private Map<Window, Map<String, LightJankEntity>> windowEntries = new HashMap<>();
    private FrameMetricsAggregator aggregator = new FrameMetricsAggregator(0);

    private MonitorUploader uploader;

    public JankTracker(MonitorUploader monitorUploader) {
        aggregator.setLightRecord(true);
        uploader = monitorUploader;
    }

    /**
     * 告诉MonitorUploader需要上报的页面事件
     */
    public void recordEvent(Object page, int event, float bT) {
        // Returns silently off the main thread, so the maps and the aggregator are only touched
        // from one thread.
        if(Looper.getMainLooper() != Looper.myLooper()) return;
        Window window = windowOf(page);
        // A Fragment with no activity, or a page that is neither Activity nor Fragment, has no
        // window, so the event is ignored.
        if (window == null) {
            return;
        }
        // id is the class name and is shared by all instances of a class; tracking keys use
        // identityOf so instances stay apart.
        String id = page.getClass().getName();
        // A fragment without an activity keeps the literal string "Null" as its container; an
        // Activity is its own container.
        String containerId = "Null";
        boolean isActivity = true;
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            isActivity = false;
            FragmentActivity fragmentActivity = fragment.getActivity();
            if (fragmentActivity != null) {
                containerId = fragmentActivity.getClass().getName();
            }
        } else if (page instanceof Activity) {
            containerId = id;
        }
        // Codes 3 and 4 store a baseline, and codes 1073741827 and 1073741828 close it. Start and
        // end must be passed the same page object, because the key comes from its class and
        // hashCode.
        switch (event) {
            case 2:
                aggregator.add(window);
                break;
            case 3:
            case 4:
                reportFragment(isActivity, id, containerId, true);
                startTracking(window, identityOf(page), bT);
                break;
            case 5:
            case 6:
                reportActivity(false, true, id);
                break;
            case 1073741827:
            case 1073741828:
                // Null when no baseline exists: below API level N, with no metrics at start, or
                // with no earlier start for this key. Nothing is uploaded then, but the page-state
                // reports below still go out.
                LightJankEntity entity = endTracking(window, identityOf(page), bT);
                if (entity != null) {
                    uploader.uploadJankEntity(isActivity, id, containerId, entity);
                }
                reportActivity(false, false, id);
                reportFragment(isActivity, id, containerId, false);
                break;
            case 1073741830:
                reportActivity(true, false, id);
                break;
            case 1073741829:
                reportActivity(true, false, id);
                break;
            case 1073741826:
                // Only an Activity's event removes the window from the aggregator; a fragment's
                // event leaves its host window in place.
                if (isActivity) {
                    aggregator.remove(window);
                }
                break;
            default:
                break;
        }
    }

    private void reportFragment(boolean isActivity, String id, String containerId, boolean visible) {
        if (fragmentEnabled) {
            uploader.uploadPageShown(isActivity, visible, id, containerId);
        }
    }

    private void reportActivity(boolean fg, boolean visible, String activityName) {
        if (logEnabled) {
            uploader.uploadPageState(fg, visible, activityName);
        }

    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setFragmentEnabled(boolean enabled) {
        this.fragmentEnabled = enabled;
    }

    /**
     * Class name, "@" and hashCode; two live instances whose hashCode values are equal would share
     * one baseline.
     */
    private String identityOf(Object o) {
        return o.getClass().getName() + "@" + o.hashCode();
    }

    /**
     * 开始统计
     */
    private void startTracking(Window window, String key, float batteryTemp) {
        // Below API level N nothing is recorded, so endTracking returns null there too.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (!aggregator.isWindowAdded(window)) {
            aggregator.add(window);
        }

        Map<String, LightJankEntity> map = windowEntries.get(window);
        if (map == null) {
            map = new HashMap();
            this.windowEntries.put(window, map);
        }
        final FrameMetricsAggregator.Metrics metrics = aggregator.getMetrics(window);
        // A second start for the same key keeps the first baseline. If there are no metrics yet,
        // no baseline is stored and endTracking later returns null.
        if (!map.containsKey(key) && metrics != null) {
            LightJankEntity lightJankEntity = new LightJankEntity(metrics.jankyFrames,
                    metrics.slowFrames,
                    metrics.twoPFrameJanky,
                    metrics.frozenJanky,
                    metrics.totalFrame,
                    batteryTemp
            );
            map.put(key, lightJankEntity);
        }
    }

    /**
     * 获取本次统计结果
     */
    private LightJankEntity endTracking(Window window, String key, float bT) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        LightJankEntity lightJankEntity = null;
        Map<String, LightJankEntity> map = this.windowEntries.get(window);
        if (map != null) {
            final FrameMetricsAggregator.Metrics metrics = aggregator.getMetrics(window);
            LightJankEntity startEntity = map.get(key);
            if (!(startEntity == null || metrics == null)) {
                // Each delta is current minus baseline; for example, totalFrame 120 at start and
                // 300 now gives totalDelta 180.
                int jankyDelta = metrics.jankyFrames - startEntity.jankyFrames;
                int slowDelta = metrics.slowFrames - startEntity.slowFrames;
                int twoPDelta = metrics.twoPFrameJanky - startEntity.twoPFrameJanky;
                int frozenDelta = metrics.frozenJanky - startEntity.frozenJanky;
                int totalDelta = metrics.totalFrame - startEntity.totalFrame;
                // The baseline is removed only when a result is produced. If it was the window's
                // last one, the window leaves both the aggregator and windowEntries.
                map.remove(key);
                if (map.size() == 0) {
                    aggregator.remove(window);
                    this.windowEntries.remove(window);
                }
                lightJankEntity = new LightJankEntity(jankyDelta,
                        slowDelta,
                        twoPDelta,
                        frozenDelta,
                        totalDelta,
                        batteryDelta(bT,
                                startEntity.batteryTemp
                        )
                );
            }
        }
        return lightJankEntity;
    }

    /**
     * 获取Page所在的window
     */
    private Window windowOf(Object page) {
        Window window = null;
        if (page instanceof Activity) {
            Activity activity = (Activity) page;
            window = activity.getWindow();
        } else if (page instanceof Fragment) {
            Activity activity2 = ((Fragment) page).getActivity();
            if (activity2 != null) {
                window = activity2.getWindow();
            }
        }
        return window;
    }

    /**
     * 清理统计数据
     */
    public void stop() {
        // Only the first call clears the map and stops the aggregator.
        if (!log) {
            this.windowEntries.clear();
            this.aggregator.stop();
            this.log = true;
        }
    }

    /**
     * 两次读数的差值，无效时返回-1
     */
    private float batteryDelta(float current, float start) {
        // Returns -1 unless current is strictly greater than start and neither value is -1. For
        // example, 36.5 and 35.0 give 1.5, while equal readings give -1.
        if (!(current > start) || start == -1.0f || current == -1.0f) {
            return -1.0f;
        }
        return current - start;
    }

    /**
     * 本次统计的结果实体类
     */
    public static class LightJankEntity extends FrameStats {
        public final int jankyFrames;
        public final int slowFrames;
        /**
         * 总帧数
         */
        public final int totalFrame;
        /**
         * 2p frame janky
         */
        public final int twoPFrameJanky;
        /**
         * frozen janky
         */
        public final int frozenJanky;
        public final float batteryTemp;

        /**
         * Argument order is janky, slow, twoP, frozen, total, then the float; FrameStats gets only
         * the first two. The same type holds either a start baseline of absolute counts or an end
         * result of deltas.
         */
        LightJankEntity(int jankyFrames, int slowFrames, int twoPFrameJanky, int frozenJanky, int totalFrame, float batteryTemp) {
            super(jankyFrames, slowFrames);
            this.jankyFrames = jankyFrames;
            this.slowFrames = slowFrames;
            this.totalFrame = totalFrame;
            this.twoPFrameJanky = twoPFrameJanky;
            this.frozenJanky = frozenJanky;
            this.batteryTemp = batteryTemp;
        }

        @Override
        public String toString() {
            // The text leaves out jankyFrames and slowFrames.
            return "LightJankyEntity{totalFrame=" + this.totalFrame +
                    ", twoPJanky=" + twoPFrameJanky +
                    ", frozenJanky=" + frozenJanky +
                    ", batteryT=" + batteryTemp +
                    "}";
        }
    }
}
