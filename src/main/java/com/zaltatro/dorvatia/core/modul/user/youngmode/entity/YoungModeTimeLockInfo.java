/*
 * Per-user progress record for the time lock, saved into preferences as JSON; equals and hashCode
 * use only kugouId, so lists of records behave as if keyed by user.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

public class YoungModeTimeLockInfo implements BaseEntity {
    /**
     * Fixed id used for the record of a user who is not logged in.
     */
    private static final long ID_UNLOGIN = -999;
    /**
     * The day's accumulated time, in milliseconds.
     */
    public long timeLockProgress;
    public long kugouId;

    public static YoungModeTimeLockInfo getDefaultCacheInfo(boolean isLogin) {
        YoungModeTimeLockInfo weakCache = new YoungModeTimeLockInfo();
        weakCache.kugouId = isLogin ? GlobalUser.getKugouId() : ID_UNLOGIN;
        weakCache.timeLockProgress = 0L;
        return weakCache;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YoungModeTimeLockInfo that = (YoungModeTimeLockInfo) o;

        return kugouId == that.kugouId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, which stays in line
        // with equals using only kugouId.
        return (int) (kugouId ^ (kugouId >>> 32));
    }
}
