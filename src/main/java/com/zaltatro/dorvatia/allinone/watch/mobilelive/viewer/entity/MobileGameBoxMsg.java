package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A user opened a game box for someone: the sender, the receiver, the coins paid and the prizes
 * that came out.
 */
public class MobileGameBoxMsg extends MobileSocketEntity {
    public String actionId = "";
    public long userId;
    public String sendername = "";
    public int richLevel;
    public long recieveId;
    public String recieveName = "";
    public int recieveRichLevel;
    public int num;
    public int coin;
    /** 1 when the boxes were opened one after another. */
    public int isContinuous;
    public List<Prize> prizeList;

    public static class Prize implements BaseEntity {
        public int id;
        public String name = "";
        public String image = "";
        public String big = "";
        public int cost;
        public int num;
    }
}
