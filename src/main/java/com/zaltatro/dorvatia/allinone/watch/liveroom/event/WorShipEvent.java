package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A user worshipped the room's gold (top) user; shown as a chat line.
 */
public class WorShipEvent extends MobileSocketEntity {
    public String nickName;
    /** The gold user. */
    public long goldId;
    public String goldNickName;
    public int goldRichLevel;
}
