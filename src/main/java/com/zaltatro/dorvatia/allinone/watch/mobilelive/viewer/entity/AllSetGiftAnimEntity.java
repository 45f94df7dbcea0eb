package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * The all-site gift notice card: who sent which gift (and how many) to whom in which room, and its
 * coin value, which decides whether it may cover the current headline.
 */
public class AllSetGiftAnimEntity implements BaseEntity, ViewerMarker {
    public String senderName = "";
    public String receiverName = "";
    public String giftName = "";
    public int giftId;
    public String giftPic = "";
    public int giftNum;
    public long coinValue;
    public int roomId;
}
