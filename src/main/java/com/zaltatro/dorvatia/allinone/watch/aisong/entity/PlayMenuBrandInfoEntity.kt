/*
 * Holds an optional SingerTimbreUser with tip text and a jump title and URL, all strings
 * defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PlayMenuBrandInfoEntity(
    var singerTimbreUser: SingerTimbreUser? = null,
    var tips: String = "",
    var jumpTitle: String = "",
    var jumpUrl: String = "",
) : BaseEntity
