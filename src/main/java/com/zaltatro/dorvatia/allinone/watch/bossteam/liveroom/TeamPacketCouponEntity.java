package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packet coupons a user can apply when sending a team red packet, as the coupon dialog
 * lists them.
 */
public class TeamPacketCouponEntity implements BaseEntity {
    public List<TeamPacketCouponItem> redPacketCouponList = new ArrayList<>();

    public static class TeamPacketCouponItem implements BaseEntity {
        /** 1 when the coupon can be used now; only such a coupon can be picked. */
        public int status;
        /** The coupon's name, as the coupon dialog lists it. */
        public String couponName = "";
        /** What the coupon gives, shown under its name. */
        public String couponDesc = "";
    }
}
