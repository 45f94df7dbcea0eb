/*
 * Keeps one nullable YSRechargeAwardsResult in a private field and exposes it read-only through
 * getResult, which returns null until the field holds a value.
 */
package com.zaltatro.android.kuqun.recharge.awards.holder

import com.zaltatro.android.kuqun.recharge.awards.bean.YSRechargeAwardsResult

class AwardsResultHolder {

    private var result: YSRechargeAwardsResult? = null

    fun getResult(): YSRechargeAwardsResult? {
        return result
    }
}
