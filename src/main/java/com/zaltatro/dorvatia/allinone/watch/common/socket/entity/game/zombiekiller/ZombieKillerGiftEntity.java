package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.game.zombiekiller;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Content of the global socket push (cmd 6008003) sent when a user won a gift in the zombie-killer
 * mini program of a star's room; it is shown in the chat as a ZombieKillerGiftChatMsg.
 */
public class ZombieKillerGiftEntity implements BaseEntity {
    public long kugouId;
    public String nickName = "";
    public long roomId;
    public long starKugouId;
    public String starNickName = "";
    public String appId = "";
    public String appName = "";
    public int appMode;
    public String giftName = "";
    public String giftPic = "";
    public int giftNum;
    public long coin;
    public int style;
}
