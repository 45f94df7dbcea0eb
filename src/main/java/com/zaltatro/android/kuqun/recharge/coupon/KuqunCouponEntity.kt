/*
 * Holds one coupon's fields, all with non-null defaults. couponStatus is meant to hold one of the
 * companion codes, and value is the amount CouponAdapter shows in 元. isSelected is the flag
 * CouponAdapter reads to choose between the checked mark and the outline.
 */
package com.zaltatro.android.kuqun.recharge.coupon

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuqunCouponEntity : BaseEntity {
    var couponId: String = ""
    var couponName: String = ""
    var couponStatus: Int = 0
    var couponImg: String = ""
    var couponImgPath: String = ""
    var couponColor: String = ""
    var value: Double = 0.0
    var couponDoc: String = ""
    var expireDate: String = ""
    var expireTime: Long = 0
    var categoryId: String = ""
    var upperLimit: Int = 0
    var lowerLimit: Int = 0

    var isSelected = false

    /**
     * CouponAdapter treats VALID and UN_VALID as selectable and EXPIRE, USED and FREEZE as
     * finished. The default couponStatus of 0 matches none of these codes.
     */
    companion object {
        const val VALID = 1
        const val UN_VALID = 2
        const val EXPIRE = 3
        const val USED = 4
        const val FREEZE = 5
    }
}
