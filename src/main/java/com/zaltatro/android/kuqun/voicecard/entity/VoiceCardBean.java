/*
 * Plain data holder extending VoiceCardBaseBean, with eight int fields and two String fields. Each
 * field has a getter and setter that do no checks, so any value, null strings included, is stored
 * as given. No field is derived from another. The only logic is toString, which also pulls image
 * from the base class.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

public class VoiceCardBean extends VoiceCardBaseBean {

    /**
     * The ints default to 0 until set, so a bean whose setters were never called reads as zero
     * ids, modes and counts.
     */
    private int kugouId;
    private String nickname;
    private String userLogo;
    private int audience;
    private int groupId;
    private int liveStatus;
    private int liveMode;
    private int playMode;
    private int onlineCount;
    private int fxRoomId;

    public int getKugouId() {
        return kugouId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getAudience() {
        return audience;
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getFxRoomId() {
        return fxRoomId;
    }

    public void setFxRoomId(int fxRoomId) {
        this.fxRoomId = fxRoomId;
    }

    /**
     * Lists nine of the class's own fields plus getImage() from the base, and leaves fxRoomId out.
     * The two strings are wrapped in quotes, so a null nickname prints as nickname='null'.
     */
    @Override
    public String toString() {
        return "VoiceCardBean{" +
                "kugouId=" + kugouId +
                ", nickname='" + nickname + '\'' +
                ", userLogo='" + userLogo + '\'' +
                ", audience=" + audience +
                ", groupId=" + groupId +
                ", image=" + getImage() +
                ", liveStatus=" + liveStatus +
                ", liveMode=" + liveMode +
                ", playMode=" + playMode +
                ", onlineCount=" + onlineCount +
                '}';
    }
}
