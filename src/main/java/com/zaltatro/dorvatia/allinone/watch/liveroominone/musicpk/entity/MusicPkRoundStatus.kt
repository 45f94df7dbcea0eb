package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 轮次状态
 * Stage = 1	主播选题倒计时开始
 * 　　Stage = 2	回合开始
 * 　　Stage = 3	回合排除选题阶段
 * 　　Stage = 4	点赞 + 点赞响应 + 答题PK
 * 　　Stage = 5	结果展示
 * 　　Stage = 6	回合信息
 * 　　Stage = 7	回合复活信令（精确到个人）
 */
data class MusicPkRoundStatus(
        /**
         * 回合ID
         * 用于唯一标识对战中的一个回合
         */
        var roundId: String? = "",

        /**
         * 回合状态
         * 阶段标识，可根据阶段和结束时间，判定出当前状态以及后续PK回合状态
         */
        var stage: Int = 0,

        /**
         * 主播酷狗号
         */
        var starKugouId: Long = 0L,

        /**
         * 回合顺序
         */
        var roundIndex: Int = 0,

        /**
         * 总回合数
         */
        var totalRound: Int = 0,

        /**
         * 开始时间
         */
        var startTime: Long = 0L,

        /**
         * 结束时间
         */
        var endTime: Long = 0L,

        /**
         * 服务器时间
         */
        var serverTime: Long = 0L,

        /**
         * 合唱速率
         * 1 表示正常速率
         * > 1 表示倍速
         * < 1  表示慢放
         */
        var playSpeed: Int = 0,

        /**
         * 主播选择选题id
         */
        var selectedQuestionId: String? = "",

        /**
         * 选择排除状态
         */
        var chooseExcludeStatus: Int = 0,

        /**
         * 排除问题 开始时间
         */
        var excludeStartTime: Long = 0L,

        /**
         * 排除问题 结束时间
         */
        var excludeEndTime: Long = 0L,

        /**
         * 排除问题状态
         */
        var excludeStatus: Int? = 0,

        /**
         * 回合复活状态
         */
        var rebornStatus: Int = 0,

        /**
         * 助力用户
         */
        var helpUser: MusicPkHelperUserInfo? = null,

        /**
         * 复活币
         */
        var rebornCoin: Long = 0L,

        /**
         * 平局标识（当pk结果为打平时，draw值大于0，打平状态持续到下个回合回合开始时）
         */
        var draw: Int? = 0,

        /**
         * 回合触发来源（0：服务自动触发，1：主播手动触发）
         */
        var roundFrom: Int = 0,
) : BaseEntity
