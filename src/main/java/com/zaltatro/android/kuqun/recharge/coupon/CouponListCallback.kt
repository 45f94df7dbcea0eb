/*
 * Receives coupon lists: setCoupons replaces, clear empties, addCoupons appends, and showCoupons
 * displays with an active flag.
 */
package com.zaltatro.android.kuqun.recharge.coupon

interface CouponListCallback {
    fun setCoupons(coupons: List<KuqunCouponEntity>)

    fun clear()
    fun addCoupons(coupons: List<KuqunCouponEntity>)

    /**
     * active: 是否是主动点击
     */
    fun showCoupons(coupons: List<KuqunCouponEntity>, active: Boolean)
}
