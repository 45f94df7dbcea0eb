package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * The all-set ceremony gift notice (cmd 400001): who sent which gift to whom, how long it shows and
 * its backgrounds.
 */
public class AllSetCeremonyGiftEntity implements BaseEntity, ViewerMarker {
    public String senderName = "";
    public String receiverName = "";
    public String giftName = "";
    public int giftId;
    public String giftImg = "";
    public int giftNum;
    public long addTime;
    public int showSeconds;
    public int roomId;
    public String backgroundPic = "";
    public String appBackgroundPic = "";
    public long coinValue;
}
