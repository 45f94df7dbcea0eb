/*
 * Carries the fields of one room statistics event and sends a JSON payload to the BI trace
 * channel. StatDataBuilder collects values through chained setters, and build() copies them into a
 * KuqunStatData through the long constructor. Both report() methods pass a stored statData string
 * to reportJson. reportJson parses that string into an IndexedEvent for roomStatEvent and posts
 * the event at once. The static put helpers write room and captain ids into a Bundle the caller
 * already owns.
 */
package com.zaltatro.android.kuqun;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLoginChatProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.stats.event.IndexedEvent;

import org.json.JSONObject;

public class KuqunStatData {

    public int eventType;
    public String label;
    public int value;
    public int groupId;
    public int subType;
    public int status;
    long timestamp;
    public boolean enabled;

    public int kind;

    /**
     * The JSON text that report() parses. Its keys svar1 to svar6 and ivar1, ivar3 and ivar4
     * become the event's fields.
     */
    String statData;

    Object extra;

    public Bundle bundle;

    String mark;
    boolean hasMark;

    public KuqunStatData(int eventType,
                         String label,
                         int value,
                         int groupId,
                         int subType,
                         int status,
                         boolean enabled,
                         Object extra,
                         String statData,
                         Bundle bundle,
                         int kind,
                         long timestamp,
                         String mark,
                         boolean hasMark) {
        this.eventType = eventType;
        this.label = label;
        this.value = value;
        this.groupId = groupId;
        this.subType = subType;
        this.status = status;
        this.enabled = enabled;
        this.statData = statData;
        this.extra = extra;
        this.bundle = bundle;
        this.kind = kind;
        this.timestamp = timestamp;
        this.mark = mark;
        this.hasMark = hasMark;
    }


    /**
     * Sends nothing when statData is null or empty, because reportJson returns before it creates
     * an event.
     */
    public void report() {
        reportJson(statData);
    }


    public static class StatDataBuilder {
        int eventType;
        String label;
        int value;
        /**
         * Unless a setter is called, groupId stays -1, and subType and kind stay 0, so a built
         * object can tell an unset group id apart from group 0.
         */
        int groupId = -1;
        int subType = 0;
        int status;
        boolean enabled;
        String statData;
        Object extra;
        long timestamp;
        Bundle bundle;
        boolean flag = false;
        int kind = 0;

        private String mark;

        public StatDataBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public StatDataBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public StatDataBuilder setValue(int value) {
            this.value = value;
            return this;
        }

        public StatDataBuilder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public StatDataBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public StatDataBuilder setSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public StatDataBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public StatDataBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StatDataBuilder setFlag(boolean enabled) {
            this.flag = enabled;
            return this;
        }

        public StatDataBuilder setMark(String mark) {
            this.mark = mark;
            return this;
        }

        public StatDataBuilder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public int getEventType() {
            return eventType;
        }


        /**
         * Arguments follow the constructor's order. The builder's flag therefore becomes the
         * object's enabled, and the builder's enabled becomes hasMark. The other values copy
         * straight across under the same names.
         */
        public KuqunStatData build() {
            return new KuqunStatData(eventType, label, value, groupId, subType, status, flag, extra, statData, bundle, kind, timestamp, mark, enabled);
        }

        /**
         * Reports the builder's own statData directly, without building a KuqunStatData first.
         */
        public void report() {
            reportJson(statData);
        }
    }


    /**
     * Both helpers write into the caller's Bundle under fixed keys, so the bundle must not be
     * null. A second call replaces the earlier value under the same key.
     */
    public static void putRoomId(Bundle bundle, int roomId) {
        bundle.putInt("fx_room_Id", roomId);
    }

    public static void putCaptainId(Bundle bundle, long captainId) {
        bundle.putLong("ys_room_captain_id", captainId);
    }

    /**
     * Same as reportJsonWithAction with no login result, so ivar2 is never set on the event.
     */
    public static void reportJson(String json) {
        reportJsonWithAction(json, null);
    }

    /**
     * Maps one JSON object onto the indexed event's slots and adds the follow state when a login
     * result is given. Null or empty input returns before any event is created.
     */
    public static void reportJsonWithAction(String json, MemberLoginChatProtocol.LoginChatResult loginChatResult) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        IndexedEvent event = new IndexedEvent(KuqunStatEvents.roomStatEvent);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, so absent keys are sent as
            // empty slots rather than skipped.
            event.setSvar1(jsonObject.optString("svar1"));
            event.setIvar1(jsonObject.optString("ivar1"));
            event.setSvar2(jsonObject.optString("svar2"));
            event.setIvar3(jsonObject.optString("ivar3"));
            event.setSvar3(jsonObject.optString("svar3"));
            event.setSvar4(jsonObject.optString("svar4"));
            event.setIvar4(jsonObject.optString("ivar4"));
            event.setSvar5(jsonObject.optString("svar5"));
            event.setSvar6(jsonObject.optString("svar6"));

            if (loginChatResult != null) {
                // For example, a result with isFollowed true sends "0", and one with isFollowed
                // false sends "1".
                event.setIvar2(loginChatResult.isFollowed ? "0" : "1");
            }


        } catch (Exception e) {
            // If the text does not parse, the event goes out with no slots filled. If a later step
            // throws, the slots already set are kept.
            KgLog.ignoreThrowable(e);
        }
        // The post sits outside the try, so every non-empty input posts exactly one event, even
        // when parsing failed.
        BiTraceSender.postImmediately(event);
    }

}
