package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 赛季段位信息
 */
data class MusicPkSeasonLevel(
        /**
         * 当前段位名字
         */
        var afterLevelName: String? = "",

        /**
         * 当前段位等级
         */
        var afterLevelStar: Int = 0,

        /**
         * 之前段位名字
         */
        var beforeLevelName: String? = "",

        /**
         * 之前段位等级
         */
        var beforeLevelStar: Int = 0,

        /**
         * 星数变化
         * 大于0 升级；小于0 掉级；等于0 没有变化
         */
        var starChange: Int = 0,

        /**
         * 之前段位图片
         */
        var beforeLevelImg: String? = "",

        /**
         * 当前段位图片
         */
        var afterLevelImg: String? = "",

        /**
         * 之前赛季段位id
         */
        var beforeLevelId: Int? = 0,

        /**
         * 当前赛季段位id
         */
        var afterLevelId: Int? = 0,
) : BaseEntity
