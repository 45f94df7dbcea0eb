package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 礼物对应的规则以及奖品
 */
data class RespGetRuleResource(
        val id: String?,//id
        val name: String?,//名字
        val giftId: Long?,//礼物ID
        val rewardId: String?,//奖品ID
        val ruleDesc: String?,//规则描述
        val appId: Long?,//应用ID
        val banzhouMinVersion: Int?,//最小版本
        val pcOverdueTime: Long?,//PC过期时间
        val mobileOverdueTime: Long?,//移动过期时间
        val ruleType: Int?,//规则类型
        val openFakeAnimation: Boolean?,//是否开启假动画
        val mergeUserLogo: Boolean?, //是否合并用户头像
        val openQueue: Boolean?, //是否开启队列
        val openEndHead: Boolean?, //是否开启结束头像
        val openRewardMsg: Boolean?, //是否开启奖品信息
        val themeId: String?, //主题id
        val createTime: Long?,//创建时间
        val updateTime: Long?//更新时间
) : BaseEntity
