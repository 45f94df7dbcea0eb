/*
 * Collects statistics for the new-user recommendation video page and reports them as events.
 * Callers set shared static state: the current video, the entry type, and a viewed count kept by
 * updateViewNumber. Each report method combines that state into one parameter map.
 * buildCommonParams supplies p2, aid and rid from the current video, and the event-specific fields
 * go into p3 as a JSON string with its quotes escaped. Because all state is static,
 * setCurrentVideo, setEnterType and updateViewNumber need to run before the reports that read
 * them, or those reports carry old or missing values.
 */
package com.zaltatro.dorvatia.allinone.watch.newuser;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.newuser.entity.RecommendedVideoEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 新人推荐页-滑动统计
 */
public class NewUserRecommendUtil {
    /**
     * 查看个数，为可见序号减一
     */
    public static int viewNumber;
    /**
     * 更新查看个数的次数
     */
    public static int visitCount;

    private static RecommendedVideoEntity currentVideo;
    private static String enterType;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnterType {
    }

    public static void setEnterType(@EnterType String type) {
        enterType = type;
    }


    public static void onViewIndexChanged(int indexInRecommends) {

    }

    /**
     * @param visibleIndex 可见列表的index, 从1开始，
     */
    public static void updateViewNumber(int visibleIndex) {
        // Example: visibleIndex 3 gives viewNumber 2. Each call also adds one to visitCount, which
        // only ever grows in the code here.
        viewNumber = visibleIndex - 1;
        visitCount++;
    }

    public static void setCurrentVideo(RecommendedVideoEntity currentVideo) {
        NewUserRecommendUtil.currentVideo = currentVideo;
    }


    /**
     * With no current video the map comes back empty, so the report then carries only p3. Each
     * call returns a new map, so callers may add p3 without touching other reports.
     */
    private static Map buildCommonParams() {
        Map parmas = new HashMap();
        if (currentVideo != null) {
            parmas.put("p2", currentVideo.getRecomJson());
            parmas.put("aid", String.valueOf(currentVideo.kugouId));
            parmas.put("rid", String.valueOf(currentVideo.roomId));

        }
        return parmas;
    }


    /**
     * 视频开始播放时上报
     */
    public static void reportVideoShow(long timeFirstDur) {
        Map parmas = buildCommonParams();

        // This local shadows the enterType field. Video-show events derive the value from
        // visitCount instead: "0" before the second updateViewNumber call and "1" from the second
        // call on.
        String enterType = visitCount > 1 ? "1" : "0";

        Map extras = new HashMap();
        extras.put("enter_type", enterType);
        extras.put("first_dur", timeFirstDur);
        String jsonStr = buildJsonString(extras);
        parmas.put("p3", jsonStr);
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_newuser_video_show.getKey(), parmas);
    }

    /**
     * 关闭推荐页上报
     */
    public static void reportVideoClose(boolean isManualClose) {
        Map parmas = buildCommonParams();

        Map extras = new HashMap();
        extras.put("view_number", viewNumber);
        // "1" for a manual close, "2" otherwise.
        extras.put("view_type", isManualClose ? "1" : "2");
        String jsonStr = buildJsonString(extras);
        parmas.put("p3", jsonStr);
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_newuser_video_close.getKey(), parmas);
    }

    /**
     * 进入房间上报
     */
    public static void reportEnterRoom(String sid) {
        Map parmas = buildCommonParams();

        Map extras = new HashMap();
        extras.put("sid", sid);
        // Sends the value last given to setEnterType, or null if it was never set.
        extras.put("enter_type", enterType);
        extras.put("view_number", viewNumber);
        String jsonStr = buildJsonString(extras);
        parmas.put("p3", jsonStr);
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_newuser_video_enter_room.getKey(), parmas);
    }

    /**
     * 从房间退回来，上报
     */
    public static void reportExitRoom(String sid, String timeOfPlayer) {
        Map parmas = buildCommonParams();

        Map extras = new HashMap();
        extras.put("sid", sid);
        extras.put("enter_type", enterType);
        extras.put("view_number", viewNumber);
        // timeOfPlayer is passed through exactly as given.
        extras.put("dur", timeOfPlayer);
        String jsonStr = buildJsonString(extras);
        parmas.put("p3", jsonStr);
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_newuser_video_exit_room.getKey(), parmas);
    }

    /**
     * 视频加载失败上报
     */
    public static void reportVideoFail(int failType, String videoUrl) {
        Map extras = new HashMap();
        // playuuid and mp4_address are left out, rather than sent empty, when their source is
        // missing; failType is always present.
        if (currentVideo != null) {
            extras.put("playuuid", currentVideo.playuuid);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            extras.put("mp4_address", videoUrl);
        }
        extras.put("failType", failType);

        String jsonStr = buildJsonString(extras);
        Map params = buildCommonParams();
        params.put("p3", jsonStr);
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_newuser_video_get_fail.getKey(), params);
    }

    public static void reset() {

    }

    public static String buildJsonString(Map extra) {
        // Every double quote is backslash-escaped so the JSON can sit inside another string value:
        // {"sid":"5"} becomes {\"sid\":\"5\"}. The result is logged at debug level before it is
        // returned.
        String extraStr = JsonUtils2.toJson(extra).replace("\"", "\\\"");
        AppLog.debug("NewUserRecommendUtil", "buildJsonString : " + extraStr);
        return extraStr;
    }

}
