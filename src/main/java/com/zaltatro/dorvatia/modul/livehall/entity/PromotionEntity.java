package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One promotion banner of the live hall: its name (sent with the click statistics), the banner
 * image and the app jump config, a JSON object such as {"jumpIndex":1}.
 */
public class PromotionEntity implements BaseEntity {

    public String name;

    public String icon;

    public String appUrl;

    /** Key of the promotion, sent with its click statistics. */
    public String key;

    /** Where a click leads: one of the TYPE_ codes; appUrl holds the target. */
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_H5 = 2;
    public static final int TYPE_REWARD_SQUARE = 3;
    public static final int TYPE_TOPIC = 4;

    public int type;

    public boolean jumpToRoom() {
        return type == TYPE_ROOM;
    }

    public boolean jumoToH5() {
        return type == TYPE_H5;
    }

    public boolean jumpToRewardSquare() {
        return type == TYPE_REWARD_SQUARE;
    }

    public boolean jumpToTopic() {
        return type == TYPE_TOPIC;
    }

    /** The topic a TYPE_TOPIC promotion opens, carried in appUrl. */
    public String getTopic() {
        return appUrl == null ? null : appUrl.trim();
    }
}
