/*
 * Keeps a per-instance record of which rooms are entered and reports list-page room analytics
 * events through CachedStatisticsProvider. Each of the four list-page report methods gathers its
 * arguments and hands them to fillEventParams. That method picks a p3 payload class by event name,
 * fills the fields all payloads share, serializes the payload to JSON with its quotes escaped, and
 * stores p2, p3, aid, rid and isfl. Two static methods report live-room enter and room-out,
 * sharing one static timestamp so that room-out can carry the stay in seconds. parseEnterInfo
 * reads an entry JSON string back into an EnterInfo.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KanBiListEnterHelper {
    /**
     * Maps room id to entered flag; a room never marked has no entry at all.
     */
    private HashMap<Integer, Boolean> flagMap;
    /** The list (cid) the rooms are entered from; empty until the entering page sets it. */
    public String enterSource = "";
    public KanBiListEnterHelper() {
        flagMap = new HashMap<>();
    }

    /**
     * True only when markEntered was the latest mark for this id; a missing entry (null) or a
     * markLeft both give false.
     */
    public boolean isEntered(int roomId) {
        Boolean res = flagMap.get(roomId);
        return res != null && res;
    }

    public void markEntered(int roomId) {
        flagMap.put(roomId, true);
    }

    /**
     * Stores false rather than removing the key, which isEntered treats the same as never entered.
     */
    public void markLeft(int roomId) {
        flagMap.put(roomId, false);
    }

    /**
     * Enter events pass an empty dur, and list_type reaches the p3 payload only for this event.
     */
    public void reportEnterRoom(long aid, int rid, int groupId, boolean isFl, String p2Text, String cid,
                                String listPageType, String sid, int rm_idx, String left_tag, String right_tag, String entry_from, int list_type) {
        // fillEventParams puts exactly five keys here: p2, p3, aid, rid and isfl.
        Map<String, String> params = new HashMap<>(5);
        // 以下是事件页面参数
        fillEventParams(params,
                "ys_listpg_rm_enter_room",
                aid,
                rid,
                groupId,
                isFl,
                p2Text,
                cid,
                listPageType,
                "",
                sid,
                rm_idx,
                left_tag,
                right_tag,
                entry_from,
                list_type);
        // The log reads values back from params, so p2 and p3 appear in their escaped form.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ys_listpg_rm_enter_room",
                    "直播进房埋点：ys_listpg_rm_enter_room" +
                            " aid:" + params.get("aid") + " rid:" + params.get("rid") + " isfl: " + params.get("isfl") + " p2:" + params.get("p2") + " p3:" + params.get("p3"));
        }
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), "ys_listpg_rm_enter_room", null, params);
    }

    /**
     * Static, so it is shared by every instance; 0 means no live-room enter is pending.
     */
    private static long lastEnterTime;

    // 直播进房埋点
    public static void reportLiveRoomEnter(int roomId, int groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomid", String.valueOf(roomId));
        params.put("groupID", String.valueOf(groupId));
        // A second enter before any room-out overwrites the time, so the duration counts from the
        // latest enter.
        lastEnterTime = System.currentTimeMillis();
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), "ys_live_room_enter", null, params);
    }

    // 直播退房埋点
    public static void reportRoomOut(int roomId, int groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomid", String.valueOf(roomId));
        params.put("groupID", String.valueOf(groupId));
        // Without a recorded enter, p1 is left out. Example: enter at 10000 ms and out at 73500 ms
        // give (73500 - 10000) / 1000 = 63 seconds; integer division drops the remaining 500 ms.
        if (lastEnterTime > 0) {
            long dur = (System.currentTimeMillis() - lastEnterTime) / 1000;
            params.put("p1", String.valueOf(dur));
        }
        // Clearing the time means a repeated room-out with no new enter sends no p1.
        lastEnterTime = 0;
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), "ys_room_out", null, params);
    }

    /**
     * dur is turned into a string and placed inside the p3 payload, not as a top-level parameter.
     */
    public void reportExitRoom(long aid, int rid, int groupId, long dur, boolean isFl, String p2Text, String cid,
                               String listPageType, String sid, int rm_idx, String left_tag, String right_tag, String entry_from) {
        // list_type is -1 here because ExitRoomItem has no list_type field to take it.
        Map<String, String> params = new HashMap<>(6);
        fillEventParams(params,
                "ys_listpg_rm_exit_room",
                aid,
                rid,
                groupId,
                isFl,
                p2Text,
                cid,
                listPageType,
                String.valueOf(dur),
                sid,
                rm_idx,
                left_tag,
                right_tag,
                entry_from,
                -1);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ys_listpg_rm_exit_room", "直播退房埋点：ys_listpg_rm_exit_room" +
                    " aid:" + params.get("aid") + " rid:" + params.get("rid") + " isfl: " + params.get("isfl") + " dur:" + params.get("dur") + " p2:" + params.get("p2") + " p3:" + params.get("p3"));
        }
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), "ys_listpg_rm_exit_room", null, params);
    }

    // 滑动露出房间上报
    public void reportScrollEnterRoom(long aid, int rid, int groupId, boolean isFl, String p2Text, String cid,
                                      String listPageType, String sid) {

        // rm_idx, the tags and list_type are placeholders that ScrollEnterRoomItem never reads,
        // but the empty entry_from is still written into p3.
        Map<String, String> params = new HashMap<>(5);
        fillEventParams(params,
                "ys_listpg_rm_scroll_enter_room",
                aid,
                rid,
                groupId,
                isFl,
                p2Text,
                cid,
                listPageType,
                "",
                sid,
                -1,
                "",
                "",
                "",
                -1);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ys_listpg_rm_scroll_enter_room", "直播滑动进房埋点：ys_listpg_rm_scroll_enter_room" +
                    " aid:" + params.get("aid") + " rid:" + params.get("rid") + " isfl: " + params.get("isfl") + " p2:" + params.get("p2") + " p3:" + params.get("p3"));
        }
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), "ys_listpg_rm_scroll_enter_room", null, params);
    }

    // 滑动露出房间上报
    public void reportScrollExitRoom(long aid, int rid, int groupId, long dur, boolean isFl, String p2Text, String cid,
                                     String listPageType, String sid) {

        // Of the event-specific values, only dur reaches the ScrollExitRoomItem payload.
        Map<String, String> params = new HashMap<>(5);
        fillEventParams(params,
                "ys_listpg_rm_scroll_exit_room",
                aid,
                rid,
                groupId,
                isFl,
                p2Text,
                cid,
                listPageType,
                String.valueOf(dur),
                sid,
                -1,
                "",
                "",
                "",
                -1);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ys_listpg_rm_scroll_exit_room", "直播滑动退房埋点：ys_listpg_rm_scroll_exit_room" +
                    " aid:" + params.get("aid") + " rid:" + params.get("rid") + " isfl: " + params.get("isfl") + " dur:" + params.get("dur") + " p2:" + params.get("p2") + " p3:" + params.get("p3"));
        }
        CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(), "ys_listpg_rm_scroll_exit_room", null, params);
    }

    /**
     * The event name alone decides the p3 class. A name other than the four known ones returns
     * before anything is put, leaving params untouched.
     */
    private void fillEventParams(Map<String, String> params,
                                 String ysEventName,
                                 long aid,
                                 int rid,
                                 int groupId,
                                 boolean isFl,
                                 String p2Text_,
                                 String cid,
                                 String listPageType,
                                 String dur,
                                 String sid,
                                 int rm_idx,
                                 String left_tag,
                                 String right_tag,
                                 String entry_from,
                                 int list_type) {
        // A null p2 becomes empty text; double quotes are backslash-escaped and newlines are
        // removed, so He said "hi" followed by a newline becomes He said \"hi\".
        String p2Text = escapeText(ysEventName, p2Text_);
        KanBiP3Item p3Obj = null;
        if ("ys_listpg_rm_enter_room".equals(ysEventName)) {
            EnterRoomItem item = new EnterRoomItem();
            item.rm_idx = String.valueOf(rm_idx);
            // String.valueOf turns a null tag into the text "null" for enter events, while the
            // exit branch assigns tags directly and keeps null.
            item.left_tag = String.valueOf(left_tag);
            item.right_tag = String.valueOf(right_tag);
            item.list_type = list_type;
            p3Obj = item;
        }
        if ("ys_listpg_rm_exit_room".equals(ysEventName)) {
            ExitRoomItem item = new ExitRoomItem();
            item.rm_idx = String.valueOf(rm_idx);
            item.dur = dur;
            item.left_tag = left_tag;
            item.right_tag = right_tag;
            p3Obj = item;
        }
        if ("ys_listpg_rm_scroll_enter_room".equals(ysEventName)) {
            ScrollEnterRoomItem item = new ScrollEnterRoomItem();
            p3Obj = item;
        }
        if ("ys_listpg_rm_scroll_exit_room".equals(ysEventName)) {
            ScrollExitRoomItem item = new ScrollExitRoomItem();
            item.dur = dur;
            p3Obj = item;
        }
        // Reached only for an unknown event name.
        if (p3Obj == null) {
            return;
        }
        p3Obj.cid = cid;
        p3Obj.groupid = groupId;
        p3Obj.listPageType = listPageType;
        p3Obj.sid = sid;
        p3Obj.entry_from = entry_from;
        // Quotes inside the JSON are escaped, so a JSON text {"cid":"7"} becomes {\"cid\":\"7\"}.
        String p3Text = toEscapedJson(ysEventName, p3Obj);

        params.put("p2", p2Text);
        params.put("p3", p3Text);
        params.put("aid", String.valueOf(aid));
        params.put("rid", String.valueOf(rid));
        // The boolean travels as "1" or "0".
        params.put("isfl", isFl ? "1" : "0");
    }

    private static String escapeText(String key, String text) {
        if (text == null) {
            text = "";
        }
        // Only double quotes and line feeds are handled, so a carriage return or backslash in the
        // text passes through unchanged.
        text = text.replace("\"", "\\\"");
        text = text.replace("\n", "");
        return text;
    }

    private static String toEscapedJson(String key, Object text) {
        String result = JsonUtils.toJson(text);
        result = result.replace("\"", "\\\"");
        return result;
    }

    /**
     * 埋点 p3 参数
     */
    private static class KanBiP3Item implements BaseEntity {
        public String cid;
        public int groupid;
        /**
         * Gson writes this field under the key listpg_type, while the other fields keep their own
         * names as keys.
         */
        @SerializedName("listpg_type")
        public String listPageType;
        public String sid;
        /**
         * The empty default is overwritten by fillEventParams with whatever entry_from the caller
         * passed, null included.
         */
        public String entry_from = "";

    }

    /**
     * Payload for list enter: room position, corner tags and list_type, which is the only int
     * among the event-specific fields.
     */
    private static class EnterRoomItem extends KanBiP3Item {
        public String rm_idx; // 直播间位置
        public String left_tag;  //左上角角标
        public String right_tag;//右上角角标
        public int list_type;
    }

    /**
     * Payload for list exit: position, corner tags and the stay duration, held as a string.
     */
    private static class ExitRoomItem extends KanBiP3Item {
        public String rm_idx; // 直播间位置
        public String dur;
        public String left_tag;  //左上角角标
        public String right_tag;//右上角角标
    }

    /**
     * Carries only the fields every payload shares.
     */
    private static class ScrollEnterRoomItem extends KanBiP3Item {
    }

    private static class ScrollExitRoomItem extends KanBiP3Item {
        public String dur;
    }

    /**
     * Null or empty input returns at once, and the defaults in info are kept.
     */
    public static void parseEnterInfo(EnterInfo info, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            // If the text is not valid JSON this constructor throws before any field is assigned,
            // so info stays unchanged and only a stack trace is printed.
            JSONObject jsonObject = new JSONObject(str);
            info.cid = jsonObject.optString("cid");
            info.listpgType = jsonObject.optString("listpg_type");
            info.leftTag = jsonObject.optString("left_tag");
            info.rightTag = jsonObject.optString("right_tag");
            // This key is camelCase, unlike the snake_case keys around it, so the JSON must use
            // exactly recomJson.
            info.recomJson = jsonObject.optString(("recomJson"));
            // optString gives "" and optInt gives 0 when a key is missing, so absent keys reset
            // those fields to empty or 0.
            info.rmIdx = jsonObject.optInt("rm_idx");
            info.entryFrom = jsonObject.optString("entry_from");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every string field starts empty and rmIdx starts at 0, which is what callers see when
     * parseEnterInfo returns early.
     */
    public static class EnterInfo {
        public String recomJson = "";
        public String cid = "";
        public String listpgType = "";
        public String leftTag = "";
        public String rightTag = "";
        public String entryFrom = "";
        public int rmIdx;

    }
}
