/*
 * Reads the crash record that the previous run left in the shared crash preference file and clears
 * it once reported. getCrashRecord copies each stored key into a CrashRecord snapshot, using the
 * default of each key when it is absent. It also derives behaviorType from the saved behaviour
 * JSON and starLive from that and the crash type. clearCrashState removes the record but keeps the
 * crash count, the native crash keys and the session keys, which other classes own.
 */
package com.zaltatro.fx.ums.crash;

import android.content.SharedPreferences;

/**
 * Reads the crash record that the previous run left (CrashRecordManager, BehaviorRecorder) and
 * clears it once reported.
 */
public class CrashManager {

    private static volatile CrashManager sInstance;

    /**
     * Lazy double-checked singleton; the volatile field makes sure another thread never sees a
     * half-built instance.
     */
    public static CrashManager getInstance() {
        if (sInstance == null) {
            synchronized (CrashManager.class) {
                if (sInstance == null) {
                    sInstance = new CrashManager();
                }
            }
        }
        return sInstance;
    }

    /** Never null: with nothing stored the record has crash type 0. */
    public CrashRecord getCrashRecord() {
        // The record is made before the preference check, so with no context yet the caller gets
        // the empty default: crash type 0, empty strings, false.
        CrashRecord record = new CrashRecord();
        SharedPreferences sp = CrashStore.prefs();
        if (sp == null) {
            return record;
        }
        record.crashType = sp.getInt(CrashStore.KEY_CRASH_TYPE, 0);
        record.crashTime = sp.getLong(CrashStore.KEY_CRASH_TIME, 0);
        record.crashCount = sp.getInt(CrashStore.KEY_CRASH_COUNT, 0);
        record.realtime = sp.getString(CrashStore.KEY_REALTIME, "");
        record.state1 = sp.getString(CrashStore.KEY_STATE_1, "");
        record.state2 = sp.getInt(CrashStore.KEY_STATE_2, 0);
        // A saved behaviour of {"liveState":"MODE_IN_ROOM"} gives 1; an empty, unparsable or other
        // value gives 0.
        record.behaviorType = BehaviorRecorder.behaviorType(sp.getString(CrashStore.KEY_BEHAVIOR, ""));
        // Both conditions are needed: behaviour 1 with crash type 0 gives false, and behaviour 1
        // with crash type 2 gives true.
        record.starLive = record.behaviorType == 1 && record.crashType != 0;
        return record;
    }

    /** The crash count stays, so later records keep counting. */
    public void clearCrashState() {
        SharedPreferences sp = CrashStore.prefs();
        if (sp == null) {
            return;
        }
        // The native status, stack and process flag are not removed here;
        // NativeCrashStateManager.fetchState clears them. apply updates the in-memory values at
        // once and writes the file in the background.
        sp.edit().remove(CrashStore.KEY_CRASH_TYPE)
                .remove(CrashStore.KEY_ERROR_TYPE)
                .remove(CrashStore.KEY_ERROR_STACK)
                .remove(CrashStore.KEY_CRASH_TIME)
                .remove(CrashStore.KEY_REALTIME)
                .remove(CrashStore.KEY_STATE_1)
                .remove(CrashStore.KEY_STATE_2)
                .remove(CrashStore.KEY_BEHAVIOR)
                .apply();
    }

    /**
     * A read-only snapshot: only getCrashRecord in the enclosing class sets its fields.
     */
    public static class CrashRecord {
        private int crashType;
        private int behaviorType;
        private long crashTime;
        private int crashCount;
        /**
         * The string fields start as "" so a record returned without a context still gives
         * non-null strings.
         */
        private String realtime = "";
        private String state1 = "";
        private int state2;
        private boolean starLive;

        public int getCrashType() {
            return crashType;
        }

        public int getBehaviorType() {
            return behaviorType;
        }

        public long getCrashTime() {
            return crashTime;
        }

        public int getCrashCount() {
            return crashCount;
        }

        public String getRealtime() {
            return realtime;
        }

        public String getState1() {
            return state1;
        }

        public int getState2() {
            return state2;
        }

        public boolean isStarLive() {
            return starLive;
        }
    }
}
