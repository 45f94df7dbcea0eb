package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The voice call menu of a chat: its rows (type 1 invite, 2 call, 3 settings) and the free coupon
 * shown with the call row.
 */
public class VoiceCallMenuEntity implements BaseEntity {

    public List<ButtonList> buttonList;

    public FreeCoupon freeCoupon;

    public static class ButtonList implements BaseEntity {
        public int type;
        public String tips;
        public String extTips;
    }

    public static class FreeCoupon implements BaseEntity {
        public String tips;
    }
}
