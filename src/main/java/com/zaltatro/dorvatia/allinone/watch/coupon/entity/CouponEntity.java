package com.zaltatro.dorvatia.allinone.watch.coupon.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import org.json.JSONObject;

/**
 * A song-ticket coupon the user picked on the coupon page: its number and config id, sent with
 * the song order, and the coins it takes off the price.
 */
public class CouponEntity implements BaseEntity {
    public String couponNo = "";
    public String couponConfigId = "";
    public int coin;

    public String getConfigId() {
        return couponConfigId;
    }

    /**
     * The coins the coupon takes off the price.
     */
    public int value() {
        return coin;
    }

    /**
     * Reads the coupon the coupon page sends back as JSON; null when the text is not such a coupon.
     */
    public static CouponEntity parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            String couponNo = object.optString("couponNo");
            if (TextUtils.isEmpty(couponNo)) {
                return null;
            }
            CouponEntity entity = new CouponEntity();
            entity.couponNo = couponNo;
            entity.couponConfigId = object.optString("couponConfigId");
            entity.coin = object.optInt("coin");
            return entity;
        } catch (Exception e) {
            return null;
        }
    }
}
