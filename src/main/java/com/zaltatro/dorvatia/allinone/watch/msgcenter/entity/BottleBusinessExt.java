package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a drifting-bottle chat message (type 16, sent as JSON): the bottle, the star and
 * room it leads to, and its banner and thumbnail pictures.
 */
public class BottleBusinessExt extends MsgFollowInfo implements BaseEntity {
    public String bottleId = "";
    public long starId;
    public long roomId;
    public String pic = "";
    public String outPic = "";

    @Override
    public String toString() {
        return "BottleBusinessExt{bottleId=" + bottleId + ", starId=" + starId + ", roomId=" + roomId
                + ", pic=" + pic + ", outPic=" + outPic + "}";
    }
}
