/*
 * Records elapsed-realtime timestamps for the start-up steps of opening a live room and turns them
 * into a compact per-step duration report. reset() must run first to create or clear the map, and
 * mark() stores the current time for a step. buildReport() turns the gaps between consecutive
 * steps into "index-ms" segments joined by "#". It then discards the map, so marks are ignored
 * until the next reset().
 */
package com.zaltatro.dorvatia.liveroom.helper;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SplashLiveTracker {

    /**
     * index is written into the report and name only into logs. The name field is separate from
     * Enum.name(), which still returns the constant's identifier.
     */
    public enum OP {
        //==== 起播阶段
        SPLASH_CLICK(1, "点击闪屏"),
        LOAD_MEDIA_PLUGIN_STAT(2, "加载Media插件开始"),
        LOAD_MEDIA_PLUGIN_END(3, "加载Media插件完成"),
        LIVE_ROOM_ACTIVITY_START(4, "启动直播间页面"),
        LIVE_ROOM_ACTIVITY_CREATE(5, "直播间页面Create"),
        ROOM_LOGIC_START(6, "进房流程开始"),
        LIVE_ROOM_INIT_START(7, "房间初始化开始"),
        LIVE_ROOM_INIT_END(8, "房间初始化完成"),


        /** 网络检测 */
        NETWORK_CHECK(9, "网络检测"),

        /** 随机进房 */
        RANDOM_ROOM_CHECK(10, "随机进房检测"),

        /** Handle intent. */
        INTENT_HANDLE(11, "Handle intent."),

        /** Post processor. */
        POST_PROCESSOR(12, "Post processor."),

        /** Prepare enter. */
        PREPARE_ENTER(13, "Prepare enter."),

        GET_ROOM_INFO_START(14, "获取房间信息开始"),
        GET_ROOM_INFO_END(15, "获取房间信息完成"),

        GET_OFFICIAL_ROOM_INFO_START(16, "获取频道房信息开始"),
        GET_OFFICIAL_ROOM_INFO_END(17, "获取频道房信息完成"),

        GET_VIDEO_INFO_START(18, "获取视频流信息开始"),
        GET_VIDEO_INFO_END(19, "获取视频流信息完成"),

        GET_ROOM_STATUS_START(20, "获取房间状态开始"),
        GET_ROOM_STATUS_END(21, "获取房间状态完成"),


        VIDEO_START(22, "视频开始播放"),
        VIDEO_RENDER(23, "视频渲染完成")

        ;

        private final int index;
        private final String name;

        OP(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /**
     * Null means tracking is off. Steps keep the order in which they were first marked.
     */
    private static LinkedHashMap<OP, Long> timestamps;

    public static void reset() {
        if (timestamps == null) {
            timestamps = new LinkedHashMap<OP, Long>();
        } else {
            timestamps.clear();
        }
    }

    /**
     * Does nothing until reset() has created the map, and again after buildReport() has discarded
     * it.
     */
    public static void mark(OP op) {
        if (timestamps == null) {
            return;
        }
        // Marking a step again replaces its time but keeps its first position. A step re-marked
        // after later steps can therefore leave the next entry with an earlier time, giving a
        // negative gap.
        timestamps.put(op, SystemClock.elapsedRealtime());
    }

    public static String buildReport() {

        StringBuilder builder = new StringBuilder();

        if (timestamps != null) {

            Map.Entry<OP, Long> lastOP = null;

            long totalTime = 0L;

            for (Map.Entry<OP, Long> opLongEntry : timestamps.entrySet()) {

                /** 当前OP时间减去前一次OP的时间 */
                long spent = 0L;

                // The first entry has no predecessor and adds no segment; each later entry is
                // measured from the one before it in map order.
                if (lastOP != null && opLongEntry != null && opLongEntry.getKey() != null && opLongEntry.getValue() != null &&
                        lastOP.getValue() != null) {

                    spent = opLongEntry.getValue() - lastOP.getValue();

                    /* 负的耗时按0计 */
                    if (spent < 0) {
                        if (AppLog.isLoggable()) {
                            AppLog.error(
                                    "SplashLiveTracker",
                                    opLongEntry.getKey().name + ", spent: " + spent);
                        }
                        // Because of the clamp, totalTime is the sum of the non-negative gaps and
                        // can exceed the last time minus the first.
                        spent = 0;
                    }

                    totalTime += spent;

                    // A separator is added only once the builder already holds a segment, so the
                    // report never starts with "#".
                    if (!builder.toString().isEmpty()) {
                        builder.append("#");
                    }
                    // Marks at 1000, 1040 and 1100 ms for steps 1, 2 and 3 build "2-40#3-60" with
                    // a total of 100.
                    builder.append(opLongEntry.getKey().index + "-");
                    builder.append(spent);
                }

                // Logs every entry when logging is enabled; the first entry shows +0.
                if (AppLog.isLoggable()) {
                    AppLog.error(
                            "SplashLiveTracker",
                            String.format(Locale.CHINA, "(+%d)%s-%s: %d",
                                    spent,
                                    opLongEntry.getKey().index,
                                    opLongEntry.getKey().name,
                                    opLongEntry.getValue()));
                }

                lastOP = opLongEntry;
            }

            // Written whether or not isLoggable is true, unlike the per-step lines.
            AppLog.error(
                    "SplashLiveTracker",
                    "Total: " + totalTime + ", time" + builder);

            // Makes the report one-shot: later mark() calls do nothing until reset() is called.
            timestamps.clear();
            timestamps = null;
        }

        // Empty if reset() was never called, if the report was already built, or if only one step
        // was marked.
        return builder.toString();
    }

}
