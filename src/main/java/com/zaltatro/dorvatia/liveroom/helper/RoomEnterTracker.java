/*
 * Keeps process-wide static state about entering live rooms and reports enter and quit events to
 * statistics. reportEnterRoom stores the source prefix, position, entry type and time.
 * reportQuitRoom reads that stored state to fill its event and compute the stay time, so it
 * depends on an earlier enter report. Separately, a queue of up to 10 recent room keys lets
 * callers check whether a room was already cached.
 */
package com.zaltatro.dorvatia.liveroom.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 进房事件分析类
 */
public class RoomEnterTracker {
    public static  String source = "";//进房来源前缀，recom_ 或 tingtab_
    /**
     * Changed only by entrance entries, so slide and click entries reuse the position of the last
     * entrance.
     */
    public static  int position = 0;//进房位置
    /**
     * Stays 0 until the first enter report; while it is 0, quit events leave out the stay time.
     */
    public static  long enterTime = 0;//进房时间
    public static  String enterType = "";//进房类型：entrance、slide 或 click

    /**
     * Each key is the room id followed by the source text: 123 with "recom_" gives "123recom_". A
     * duplicate key is stored as a separate entry.
     */
    private static Deque<String> recentRooms = new LinkedList<>();//用于缓存房间列表，最多10个

    public static void cacheRoom(long roomId, String source) {
        AppLog.debug("RoomEnterTracker", "缓存房间ID = " + roomId);
        // When 10 keys are held, the head (the oldest) is polled before adding, so the 11th room
        // pushes out the 1st and the size never goes above 10.
        if (recentRooms.size() < 10) {
            recentRooms.add(roomId + source);
        } else {
            recentRooms.poll();
            recentRooms.add(roomId + source);
        }
    }

    /**
     * 检查队列中是否包含指定的房间ID
     * @param roomId 房间ID
     * @param source 房间来源
     */
    public static boolean isRoomCached(long roomId, String source) {
        // A linear search over at most 10 keys; the source must match the text used when caching.
        if (recentRooms.contains(roomId + source)) {
            AppLog.debug("RoomEnterTracker", "已经包含roomId = " + roomId);
            return true;
        } else {
            AppLog.debug("RoomEnterTracker", "不包含roomId = " + roomId);
            return false;
        }
    }

    /**
     * 上报进房事件
     *
     * @param roomId     进房间id
     * @param anchorId   主播id
     * @param position   进房位置
     * @param recomPage  是否为荐房页
     * @param isEntrance 是否是entrance入口进房
     * @param isSlide    是否是滑动进房
     * @param isClick    是否是点击进房
     */
    public static void reportEnterRoom(Context context, String roomId, String anchorId, int position, boolean recomPage, boolean isEntrance, boolean isSlide, boolean isClick) {

        // The prefix is overwritten on every enter report and is then reused by the next quit
        // report.
        if (recomPage) {
            source = "recom_";
        } else {
            source = "tingtab_";
        }

        //entrance入口进房时才更新位置
        if (isEntrance) {
            RoomEnterTracker.position = position;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("rid", roomId);
        map.put("aid", anchorId);
        // With recomPage true and a stored position of 3, p1 is "recom_3".
        map.put("p1", source + RoomEnterTracker.position);
        // Only the first true flag counts, in the order entrance, slide, click. With none set, p2
        // is left out and enterType keeps its earlier value.
        if (isEntrance) {
            map.put("p2", "entrance");
            enterType = "entrance";
        } else if (isSlide) {
            map.put("p2", "slide");
            enterType = "slide";
        } else if (isClick) {
            map.put("p2", "click");
            enterType = "click";
        }

        /** 记录进房时间 */
        enterTime = System.currentTimeMillis();//进房时间

        AppLog.debug("RoomEnterTracker", "点击进房事件..entrance入口 = " + source + ",当前进房类型 = " + enterType + "position = " + RoomEnterTracker.position);
        StatisticsEvents.onEvent(context, "fx_guess_you_like_enterroom", map);


    }

    /**
     * 上报退房事件
     */
    public static void reportQuitRoom(Context context, String roomId, String anchorId, int position) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("rid", roomId);
        map.put("aid", anchorId);
        // Uses the source and position stored by the last enter report, not the position argument.
        map.put("p1", source + RoomEnterTracker.position);
        if (enterTime != 0) {
            // Stay time in milliseconds since the last enter report. enterTime is not cleared
            // here, so a second quit measures from the same entry.
            map.put("p3", "" + (System.currentTimeMillis() - enterTime));
        }
        // p2 repeats the type stored at entry; it is left out if no entry type was ever set.
        if ("entrance".equals(enterType)) {
            map.put("p2", "entrance");
        } else if ("slide".equals(enterType)) {
            map.put("p2", "slide");
        } else if ("click".equals(enterType)) {
            map.put("p2", "click");
        }

        AppLog.debug("RoomEnterTracker", "退房事件上报。。进房类型 = " + enterType + ",停留时间 = " + (System.currentTimeMillis() - enterTime) + "进房类型 = " + source + "position = " + RoomEnterTracker.position);

        StatisticsEvents.onEvent(context, "fx_guess_you_like_quitroom", map);

    }

}
