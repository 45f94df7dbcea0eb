/*
 * Sends analytics events through BiStatistics and times intervals between paired calls. The
 * isMobileLive flag decides which cache supplies the room id and the user id. TimeRecorder is one
 * shared map from a caller-chosen index to a start time. startRecord and stopRecord must be called
 * in that order with the same index to get an entity whose duration is meaningful.
 */
package com.zaltatro.dorvatia.modul.absdressup.bi;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import java.util.HashMap;

public class DressBiReporter {
    /**
     * @param event 埋点事件名
     */
    public static void onEvent(String event, boolean isMobileLive) {
        // Mobile live takes its room id from MobileLiveStaticCache and its user from GlobalUser;
        // any other room takes both ids from LiveRoomInOneStaticCache.
        if (isMobileLive) {
            BiStatistics.onEvent(event, null, null, null, MobileLiveStaticCache.getRoomId5(), GlobalUser.getUserId());
        } else {
            BiStatistics.onEvent(event, null, null, null, LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getUserId());
        }
    }

    /**
     * @param event 埋点事件名
     */
    public static void onEventWithValue(String event, boolean isMobileLive, long duration) {
        if (isMobileLive) {
            // Same routing as onEvent, except the duration goes in as the second argument, turned
            // into its decimal string.
            BiStatistics.onEvent(event, String.valueOf(duration), null, null, MobileLiveStaticCache.getRoomId5(), GlobalUser.getUserId());
        } else {
            BiStatistics.onEvent(event, String.valueOf(duration), null, null, LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getUserId());
        }
    }

    /**
     * Holds one measured interval in elapsedRealtime milliseconds. The fields are filled only by
     * TimeRecorder.
     */
    public static final class TimeRecordEntity implements BaseEntity {
        long initTime;
        long endTime;

        public String getDuration() {
            // Only meaningful after stopRecord has set endTime. For example, a start at 1000 and a
            // stop at 1750 give "750".
            return String.valueOf(endTime - initTime);
        }
    }

    public static final class TimeRecorder {
        public static TimeRecorder getInstance() {
            return SingletonHolder.instance;
        }

        private static class SingletonHolder {
            private static final TimeRecorder instance = new TimeRecorder();
        }
        private TimeRecorder() {}

        private final HashMap<Long, TimeRecordEntity> records = new HashMap<>();
        public void startRecord(long recordIndex) {
            // A second start with the same index keeps the first start time, so the interval
            // covers the earliest start.
            if (records.containsKey(recordIndex)) {
                return;
            }
            TimeRecordEntity entity = new TimeRecordEntity();
            entity.initTime = SystemClock.elapsedRealtime();
            records.put(recordIndex, entity);
        }
        public TimeRecordEntity stopRecord(long recordIndex) {
            // Removing the entry means a second stop for the same index returns null. An index
            // that was never started also returns null.
            TimeRecordEntity remove = records.remove(recordIndex);
            if (remove != null) {
                remove.endTime = SystemClock.elapsedRealtime();
            }
            return remove;
        }

        public void clearRecords() {
            // Any interval still pending is dropped, so its later stopRecord returns null.
            records.clear();
        }
    }
}
