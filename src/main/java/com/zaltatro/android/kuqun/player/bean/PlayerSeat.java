/*
 * Describes one seat by member, label and position, with quiet and lock flags decoded from a
 * status bitmask; equality and hashing use memberId alone.
 */
package com.zaltatro.android.kuqun.player.bean;

import com.zaltatro.common.utils.KgLog;

import java.util.Objects;

public class PlayerSeat {
    public long memberId;
    public String label;
    public int index;
    public int seatNo = -1;
    private boolean quiet;
    private boolean lock;

    public PlayerSeat() {
    }

    /**
     * Bit 0 sets quiet and bit 1 sets lock, and other bits are ignored: status 3 gives both, 2
     * gives lock only, 0 clears both.
     */
    public void setStatus(int status) {
        quiet = (status & 1) > 0;
        lock = (status & 2) > 0;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPlayerSeat", "setStatus ---  status:" + status + " isQuiet:" + quiet + " isLock:" + lock);
        }
    }

    @Override
    public String toString() {
        return "KuqunPlayerSeat{member_id=" + memberId + ", isQuiet=" + quiet + ", isLock=" + lock + "}";
    }

    /**
     * Two seats with the same memberId are equal even if label, index or flags differ, which
     * matches hashCode and lets a set hold one seat per member.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PlayerSeat kuqunPlayerSeat = (PlayerSeat) obj;
        if (memberId != kuqunPlayerSeat.memberId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Long.valueOf(memberId));
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
