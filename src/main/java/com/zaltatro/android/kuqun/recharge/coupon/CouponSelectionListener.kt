/*
 * Reports coupon amount changes by category id; the nested SelectionCallback reports clearing or
 * choosing a coupon.
 */
package com.zaltatro.android.kuqun.recharge.coupon

interface CouponSelectionListener {

    /** 选择优惠券回调。*/
    fun onAmountChanged(categoryId: String, amount: Double)

    interface SelectionCallback {

        fun onClear()

        fun onCouponSelected(coupon: KuqunCouponEntity)
    }
}
