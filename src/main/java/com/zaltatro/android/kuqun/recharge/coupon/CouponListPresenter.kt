/*
 * Fetches the coupon list, builds a KuqunCouponEntity for each JSON entry, sorts the entries and
 * passes them to the CouponListCallback view. The network callback and updateAmount share the
 * list, the flags, the amount and the counters, and they reclassify the same entities in place. A
 * coupon the server reports as status 1 becomes 1 when the amount reaches its lowerLimit and 2
 * otherwise; both count as usable, but only 1 counts as selected.
 */
package com.zaltatro.android.kuqun.recharge.coupon

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import org.json.JSONObject

/**
 * 优惠券列表 Presenter。
 */
class CouponListPresenter(val view: CouponListCallback) {

    private val coupons: MutableList<KuqunCouponEntity> = mutableListOf()
    /**
     * Guards against overlapping requests. It is cleared on success and on failure, so a new
     * loadCoupons call is ignored until the current one finishes.
     */
    private var loading = false
    /**
     * True only after a successful response; isEmptyResult relies on it to tell an empty list
     * apart from one that never loaded.
     */
    private var loaded = false
    var amount = 0L
        private set
    var usableCount = 0
        private set
    var selectedCount = 0
        private set

    fun loadCoupons() {
        if (loading) {
            return
        }
        loading = true
        val repository = CouponListRequest()
        repository.requestCouponList(object : ResponseCallback<String> {
            override fun onSuccess(response: NetResponse<String>?) {
                // A null response is handled exactly like a failed request, clearing both the list
                // and the view.
                response ?: return onFailure(null)
                try {
                    val jsonObject = JSONObject(response.data)
                    // A nonzero code field counts as failure, so the old list is dropped rather
                    // than kept.
                    if (jsonObject.optInt("code") != 0) {
                        onFailure(null)
                        return
                    }
                    loading = false
                    loaded = true
                    // Resets the counters together with the list so that a repeated load does not
                    // add to the previous totals.
                    clearCoupons()

                    val jsonArray = jsonObject.optJSONArray("data")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val item = jsonArray.getJSONObject(i)
                            val entity = KuqunCouponEntity().apply {
                                couponId = item.optString("couponId", "")
                                couponName = item.optString("couponName", "")
                                val status = item.optInt("couponStatus")
                                // server statuses from 2 upwards move up by one, so 2 is left for coupons under the lower limit
                                couponStatus = if (status >= 2) status + 1 else status
                                couponImg = item.optString("couponImg", "")
                                couponColor = item.optString("couponColor", "")
                                value = item.optDouble("value")
                                couponDoc = item.optString("couponDoc", "")
                                expireDate = item.optString("expireDate", "")
                                expireTime = item.optLong("expireTime")
                                categoryId = item.optString("categoryId", "")
                                upperLimit = item.optInt("upperLimit")
                                lowerLimit = item.optInt("lowerLimit")
                            }
                            // Checked after the status shift, so only entries the server marks as
                            // 1 are tested against the current amount. With amount 50 and
                            // lowerLimit 100 the coupon becomes status 2, which raises usableCount
                            // but not selectedCount.
                            if (entity.couponStatus == 1) {
                                if (amount >= entity.lowerLimit) {
                                    entity.couponStatus = 1
                                    selectedCount++
                                } else {
                                    entity.couponStatus = 2
                                }
                                usableCount++
                            }
                            coupons.add(entity)
                        }
                        coupons.sortWith(CouponSortComparator)
                        view.showCoupons(coupons, true)
                    }
                    // Runs even when data is missing or empty, so the view always receives the
                    // current list.
                    view.setCoupons(coupons)
                } catch (e: Exception) {
                    // Any parse error, such as a non-object element in data, discards everything
                    // gathered so far through onFailure.
                    e.printStackTrace()
                    onFailure(null)
                }
            }

            override fun onFailure(response: NetResponse<String>?) {
                loading = false
                // Clearing loaded makes isEmptyResult return false after a failure.
                loaded = false
                clearCoupons()
                view.clear()
            }
        })
    }

    fun updateAmount(value: Long) {
        amount = value
        // Reclassifies before sorting, because the sort order depends on the updated statuses.
        recountUsable(value)
        if (coupons.isNotEmpty()) {
            coupons.sortWith(CouponSortComparator)
        }
        view.showCoupons(coupons, true)
        view.addCoupons(coupons)
    }

    fun isEmptyResult(): Boolean {
        return loaded && coupons.isEmpty()
    }

    private fun clearCoupons() {
        coupons.clear()
        usableCount = 0
        selectedCount = 0
    }

    private fun recountUsable(value: Long) {
        if (coupons.isEmpty()) {
            return
        }
        usableCount = 0
        selectedCount = 0
        for (coupon in coupons) {
            // Only statuses 1 and 2 switch back and forth as the amount changes; other statuses
            // keep their value and are not counted.
            if (coupon.couponStatus == 1 || coupon.couponStatus == 2) {
                if (value >= coupon.lowerLimit) {
                    coupon.couponStatus = 1
                    selectedCount++
                } else {
                    coupon.couponStatus = 2
                }
                usableCount++
            }
        }
    }

    /**
     * Orders by status ascending, then by value with the larger first, then by expireTime with the
     * earlier first. Statuses 1 and 4 give -3, so status 1 sorts first; equal statuses with values
     * 10.0 and 5.0 give -1, which puts 10.0 first.
     */
    private object CouponSortComparator : Comparator<KuqunCouponEntity> {
        override fun compare(lhs: KuqunCouponEntity, rhs: KuqunCouponEntity): Int {
            var result = lhs.couponStatus - rhs.couponStatus
            if (result == 0) {
                result = when {
                    lhs.value < rhs.value -> 1
                    lhs.value > rhs.value -> -1
                    else -> 0
                }
                if (result == 0) {
                    result = lhs.expireTime.compareTo(rhs.expireTime)
                }
            }
            return result
        }
    }
}
