/*
 * Carries what one kick request needs: the target and star ids, the room, the reason type, and the
 * target's nickname for the dialog tip. KickPersonReasonDialog reads the nickname and writes
 * reasonType into this object before sending it.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.param;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

public class KickRequestParam {
    private long kickedKugouId;

    private long starKugouId;

    private int roomId;

    /**
     * Starts at 1 and has no setter, so every request sends 1.
     */
    private int timeType = 1;

    private String encryptKickedUserId;

    /**
     * Zero unless a caller sets it.
     */
    private int mysticStatus = 0;

    /**
     * Stays 0 until KickPersonReasonDialog writes the chosen reason's type. In the built-in list,
     * 0 is also the type of the last entry, so an unset value looks like that choice.
     */
    private int reasonType;

    /**
     * May be null; the dialog then shows an empty name between the padding spaces.
     */
    private String kickedNickName;

    private long fromId;

    private boolean flag;

    public KickRequestParam() {
        // Read from the logged-in user at construction; there is no setter.
        this.fromId = GlobalUser.getKugouId();
    }

    public long getKickedKugouId() {
        return kickedKugouId;
    }

    public void setKickedKugouId(long kickedKugouId) {
        this.kickedKugouId = kickedKugouId;
    }

    public long getStarKugouId() {
        return starKugouId;
    }

    public void setStarKugouId(long starKugouId) {
        this.starKugouId = starKugouId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getEncryptKickedUserId() {
        return encryptKickedUserId;
    }

    public void setEncryptKickedUserId(String encryptKickedUserId) {
        this.encryptKickedUserId = encryptKickedUserId;
    }

    public int getMysticStatus() {
        return mysticStatus;
    }

    public void setMysticStatus(int mysticStatus) {
        this.mysticStatus = mysticStatus;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getKickedNickName() {
        return kickedNickName;
    }

    public void setKickedNickName(String kickedNickName) {
        this.kickedNickName = kickedNickName;
    }

    public long getFromId() {
        return fromId;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // The flag field is not part of this text.
        return "KickRequestParam{" +
                "mKickedKugouId=" + kickedKugouId +
                ", mStarKugouId=" + starKugouId +
                ", mRoomId=" + roomId +
                ", mTimeType=" + timeType +
                ", mEncryptKickedUserId='" + encryptKickedUserId + '\'' +
                ", mMysticStatus=" + mysticStatus +
                ", mReasonType=" + reasonType +
                ", mKickedNickName='" + kickedNickName + '\'' +
                ", mFromId=" + fromId +
                '}';
    }
}
