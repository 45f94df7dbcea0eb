/*
 * Carries the ids one mute or unmute request needs: the muted user, the star and room, an
 * encrypted form of the muted user's id, and a mystic status.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.param;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

public class GagRequestParam {
    private long banedId;
    private long starId;
    private int roomId;
    private String encryptBanedId;

    /**
     * Zero unless a caller sets it.
     */
    private int mysticStatus = 0;

    private long fromId;

    /**
     * fromId is read from GlobalUser when the object is built and has no setter, so it reflects
     * whoever was logged in at that moment.
     */
    public GagRequestParam() {
        this.fromId = GlobalUser.getKugouId();
    }

    public long getBanedId() {
        return banedId;
    }

    public void setBanedId(long banedId) {
        this.banedId = banedId;
    }

    public long getStarId() {
        return starId;
    }

    public void setStarId(long starId) {
        this.starId = starId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getEncryptBanedId() {
        return encryptBanedId;
    }

    public void setEncryptBanedId(String encryptBanedId) {
        this.encryptBanedId = encryptBanedId;
    }

    public int getMysticStatus() {
        return mysticStatus;
    }

    public void setMysticStatus(int mysticStatus) {
        this.mysticStatus = mysticStatus;
    }

    public long getFromId() {
        return fromId;
    }

    @Override
    public String toString() {
        // The labels use an m prefix that differs from the field names, and the encrypted id is
        // printed without quotes.
        return "GagRequestParam{" +
                "mBanedId=" + banedId +
                ", mStarId=" + starId +
                ", mRoomId=" + roomId +
                ", mEncryptBanedId=" + encryptBanedId +
                ", mMysticStatus=" + mysticStatus +
                ", mFromId=" + fromId +
                '}';
    }
}
