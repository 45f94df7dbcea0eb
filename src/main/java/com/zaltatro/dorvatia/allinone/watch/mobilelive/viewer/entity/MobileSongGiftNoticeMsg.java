package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A user sent gifts to support a singer's song.
 */
public class MobileSongGiftNoticeMsg extends MobileSocketEntity {
    public String senderName = "";
    public String singerName = "";
    public String songName = "";
    public int giftNum;
    public String giftImageUrl = "";
    /** The sender's star vip type and level, and whether the sender is hidden (mystic). */
    public int starvipType;
    public int starvipLevel;
    public int mysticStatus;
}
