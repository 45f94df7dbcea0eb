/*
 * Holds a recharge award outcome. The flag, order number and page URL default to false or empty,
 * and the gear list reuses the config's RechargeGears type, staying null until assigned.
 */
package com.zaltatro.android.kuqun.recharge.awards.bean

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSRechargeAwardsResult : BaseEntity {

    /** 是否有充值礼包。*/
    var hasRechargeAward = false

    var rechargeOrderNum: String = ""

    var prizePageUrl: String = ""

    var rechargeGear: List<YSRechargeAwardsConfig.RechargeGears>? = null
}
