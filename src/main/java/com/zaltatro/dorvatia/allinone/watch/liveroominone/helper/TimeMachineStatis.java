/*
 * Sends statistics events for time-machine replay: when it is shown, how long it stayed shown,
 * entering the live room, and the layout and PK state. Each event reads user, room, entry source,
 * ad id and song data from LiveRoomInOneStaticCache and packs them into an escaped JSON string
 * with ParamBuilder; most also send an aid/rid map. reportPlayBackQuit computes the shown duration
 * from the cached start time, stores it back in the cache, and then reports it through
 * reportTimeMachineShowDur.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.util.HashMap;
import java.util.Map;

public class TimeMachineStatis {
    /**
     * 是否启用时光机(事件上报)
     */
    public static boolean isTimeMachineEnabled(Source entryType) {
        // entryType is not read here; the result depends only on the FAConstant setting.
        return FAConstant.isPlaybackReportEnabled();
    }

    /**
     * 触发时光机
     */
    public static void reportTimeMachineShow(Context context, String traceId, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
        map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        // A null enter source falls back to Source.OTHER, so the getSource and getEntrySource
        // calls below always have a value.
        Source source = LiveRoomInOneStaticCache.getEnterSource() == null ? Source.OTHER : LiveRoomInOneStaticCache.getEnterSource();
        String songName = LiveRoomInOneStaticCache.getTimeMachineSongName();
        // Uses the cached song name first. If that is empty, it takes the recommended song name
        // from the cached song info, when there is one.
        if (TextUtils.isEmpty(songName) && LiveRoomInOneStaticCache.getTimeMachineSongInfo()!=null)
        {
            songName = LiveRoomInOneStaticCache.getTimeMachineSongInfo().getRecommendSongName();
        }

        String json = ParamBuilder.create()
                .put("entryid", source.getSource())
                .put("adid", String.valueOf(LiveRoomInOneStaticCache.getTimeMachineAdId()))
                .put("songname", songName)
                .put("type", String.valueOf(type))
                .toEscapedJson();
        // The trace id and entry source go as separate event arguments, beside the JSON and the
        // aid/rid map.
        StatisticsEvents.onEvent(context, "fx_time_machine_show", traceId, source.getEntrySource(), json, map);
    }

    /**
     * 时光机显示时长统计
     */
    public static void reportTimeMachineShowDur(Context context, String traceId, int type,
                                                long duration, @StreamLayout int layout, boolean isFinish, @PlayBackQuit int quitReason) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
        map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        Source source = LiveRoomInOneStaticCache.getEnterSource() == null ? Source.OTHER : LiveRoomInOneStaticCache.getEnterSource();
        String songName = LiveRoomInOneStaticCache.getTimeMachineSongName();
        if (TextUtils.isEmpty(songName) && LiveRoomInOneStaticCache.getTimeMachineSongInfo()!=null)
        {
            songName = LiveRoomInOneStaticCache.getTimeMachineSongInfo().getRecommendSongName();
        }

        // Adds the replay layout name, the song hash, the duration and the finish flag to the
        // fields sent by the show event.
        ParamBuilder builder = ParamBuilder.create()
                .put("timachine", streamLayoutName(layout))
                .put("entryid", source.getSource())
                .put("adid", String.valueOf(LiveRoomInOneStaticCache.getTimeMachineAdId()))
                .put("songname", songName)
                .put("songhash", LiveRoomInOneStaticCache.getSongHash())
                .put("type", String.valueOf(type))
                .put("dur", String.valueOf(duration))
                .put("is_finish", isFinish ? "1" : "0");
        // -1 means there is no quit reason, and the quit key is then left out. The reason is
        // stored as an Integer, while the other values are strings.
        if(quitReason != -1) {
            builder.put("quit", Integer.valueOf(quitReason));
        }
        String json = builder.toEscapedJson();
        StatisticsEvents.onEvent(context, "fx_time_machine_show_dur", traceId, source.getEntrySource(), json, map);
    }

    /**
     * 时光机-进入现场
     */
    public static void reportEnterLive(Context context, String traceId, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
        map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        Source source = LiveRoomInOneStaticCache.getEnterSource() == null ? Source.OTHER : LiveRoomInOneStaticCache.getEnterSource();
        String songName = LiveRoomInOneStaticCache.getTimeMachineSongName();
        if (TextUtils.isEmpty(songName) && LiveRoomInOneStaticCache.getTimeMachineSongInfo() != null) {
            songName = LiveRoomInOneStaticCache.getTimeMachineSongInfo().getRecommendSongName();
        }
        String json = ParamBuilder.create()
                .put("entryid", source.getSource())
                .put("adid", String.valueOf(LiveRoomInOneStaticCache.getTimeMachineAdId()))
                .put("songname", songName)
                .put("type", String.valueOf(type))
                .toEscapedJson();
        // Carries the same fields as the show event, under the enter-live event name.
        StatisticsEvents.onEvent(context, "fx_time_machine_enter_live", traceId, source.getEntrySource(), json, map);
    }

    /**
     * 上报当前是否PK/横竖屏
     */
    public static void reportLiveStatus(Context context, String traceId, int type,
                                        @StreamLayout int replayLayout, @StreamLayout int liveLayout, boolean isPK) {
        String json = ParamBuilder.create()
                .put("timachine", streamLayoutName(replayLayout))
                .put("live", streamLayoutName(liveLayout))
                .put("PK", isPK ? "1" : "0")
                .toEscapedJson();
        // Type and trace id are joined into one argument, so type 2 and trace id "t1" give "2#t1".
        // No aid/rid map is sent.
        StatisticsEvents.onEvent(context, "fx_time_machine_live_status_report", type + "#" + traceId, "", json);
    }

    /**
     * 播放时长上报
     */
    public static void reportPlayBackQuit(Context context, @PlayBackQuit int quitReason) {
        if (isTimeMachineEnabled(LiveRoomInOneStaticCache.getEnterSource())) {
            // Milliseconds since the cached start on the elapsed-realtime clock, or 0 when no
            // start is cached: start 10000 and now 25000 give 15000.
            long dur = LiveRoomInOneStaticCache.getTimeMachineStartTime() > 0 ? SystemClock.elapsedRealtime() - LiveRoomInOneStaticCache.getTimeMachineStartTime() : 0;
            // The value is stored in the cache first and then read back as the duration argument
            // below.
            LiveRoomInOneStaticCache.setTimeMachineDuration(dur);

            Source currentPlaying = LiveRoomInOneStaticCache.getEnterSource();

            if (currentPlaying == null) {
                currentPlaying = Source.OTHER;
            }

            // isFinish is always false on this path, and the trace id, type and layout come from
            // the cache.
            reportTimeMachineShowDur(context,LiveRoomInOneStaticCache.getTimeMachineTraceId(), LiveRoomInOneStaticCache.getTimeMachineType(),
                    LiveRoomInOneStaticCache.getTimeMachineDuration(), LiveRoomInOneStaticCache.getTimeMachineLayout(), false, quitReason);
        }

    }

    private static String streamLayoutName(@StreamLayout int layout) {
        // 1 gives "transverse", 2 gives "vertical", and any other value gives "", which is still
        // put into the JSON.
        if (layout == 1) {
            return "transverse";
        } else if (layout == 2) {
            return "vertical";
        }
        return "";
    }
}
