/*
 * Holds the certification-coupon response: coupon rules, certification state and an on switch,
 * defaulting to empty and false.
 */
package com.zaltatro.dorvatia.core.modul.recharge.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class AuthPromoteEntity : BaseEntity {
    /**
     * 优惠券配置
     */
    var coupons: List<CouponRuleItem> = emptyList()

    /**
     * 是否认证
     */
    var certified = false

    /**
     * 优惠券是否开启
     */
    var opened = false

    /**
     * Both prices are stored in hundredths; AuthPromoteDelegate divides them by 100 before
     * comparing or showing them.
     */
    class CouponRuleItem : BaseEntity {
        /**
         * 满此价格时可用
         */
        var conditionPrice = 0.0

        /**
         * 优惠价格
         */
        var discountPrice = 0.0
    }

}
