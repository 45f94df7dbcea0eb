package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * The car gift notice card (socket 300120), parsed from the message content and queued with the
 * other notice cards of the title bar: who sent which car gift to whom in which room, and its coin
 * value, which decides whether it may cover the current headline.
 */
public class CarGiftGiftAnimEntity implements BaseEntity, ViewerMarker {
    public String senderName = "";
    public String receiverName = "";
    public String giftName = "";
    public int giftId;
    public String giftImg = "";
    public int giftNum;
    public long coinValue;
    public int roomId;
}
