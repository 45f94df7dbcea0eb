/*
 * Plain data classes with no logic that describe a recharge award offer. The top-level object
 * carries a participation flag and one optional RechargeBagConfig. That bag config nests the
 * benefit gears, each with its AwardInfo list, and a PopupConfig. Most fields are nullable and
 * start as null; the numeric and PopupConfig fields start at zero or empty instead.
 */
package com.zaltatro.android.kuqun.recharge.awards.bean

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSRechargeAwardsConfig : BaseEntity {

    /**
     * 礼包配置信息
     */
    var rechargeBagConfig: RechargeBagConfig? = null

    /**
     * 是否参与活动
     */
    var canParticipate = false

    class RechargeBagConfig : BaseEntity {

        /**
         * 活动业务码
         */
        var bizCode: String? = null

        /**
         * 活动业务名
         */
        var bizName: String? = null

        /**
         * 福利规则描述
         */
        var bizRule: String? = null

        /**
         * 权益挡位和配置
         */
        var rechargeGears: List<RechargeGears>? = null

        /**
         * 弹框配置
         */
        var popupConfig: PopupConfig? = null
    }

    /**
     * Unlike its sibling classes, every field here is non-null, defaulting to 0 or an empty
     * string, so readers never need null checks.
     */
    class PopupConfig : BaseEntity {
        var intervalDays: Long = 0

        var stayRoomSecs: Long = 0

        var awardPageUrl: String = ""

        var bannerImg: String = ""
    }

    /**
     * 权益挡位
     */
    class RechargeGears : BaseEntity {

        /**
         * 权益挡位起始金额
         */
        var startAmount: Long = 0

        /**
         * 权益挡位结束金额
         */
        var endAmount: Long = 0

        /**
         * 权益挡位id
         */
        var factorId: String? = null

        /**
         * 奖品列表
         */
        var awardList: List<AwardInfo>? = null
        // 标注的套餐值
        var pkgValue: Long = 0
    }

    /**
     * 奖品信息
     */
    class AwardInfo : BaseEntity {

        /**
         * 奖品名称
         */
        var awardName: String? = null

        /**
         * 奖品图片
         */
        var awardPic: String? = null

        /**
         * 奖品数量
         */
        var awardNum: Int? = null

        /**
         * 奖品单位
         */
        var awardUnit: String? = null
    }
}
