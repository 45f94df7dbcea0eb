/*
 * Groups music PK settings: three optional props, star-rank and round configs, a sound archive
 * URL, a price and tip texts.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * burstLightCoin alone lacks a default and must be passed.
 */
data class MusicPkConfigEntity(
    var perspectiveProp: MusicPkProp? = null,
    var excludeErrorProp: MusicPkProp? = null,
    var rebornProp: MusicPkProp? = null,
    var starRankConfig: StarRankConfig? = null,
    var roundConfig: RoundConfig? = null,
    var musicSoundZipUrl: String? = "",
    /**
     * 决胜秒狙价格
     */
    var burstLightCoin: Int,
    var remindAddCallTips: String? = "",
    var burstLightAddCallTips: String? = ""
) : BaseEntity
