package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.liveroom.chorus;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A chorus order pushed on the global socket (cmd 6009001): the room, the order, the anchor and
 * the user who sing it, the song and its lyric, the order's status (2: the anchor accepted) and
 * the server times of the start.
 */
public class ChorusOrderEntity implements BaseEntity {
    public int roomId;
    public String orderId = "";
    public String starNickName = "";
    public String userNickName = "";
    public String starLogo = "";
    public String userLogo = "";
    public String endTips = "";
    public long currentServerTime;
    public long firstSingKugouId;
    public long secondSingKugouId;
    public long startSingServerTime;
    public long krcId;
    public String songName = "";
    public String songHash = "";
    public int chorusStatus;
    public long totalCoin;
    public int showDynamic;
}
