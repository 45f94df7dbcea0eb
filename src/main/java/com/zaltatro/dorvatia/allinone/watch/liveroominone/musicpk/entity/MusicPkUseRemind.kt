/*
 * Data class implementing BaseEntity; burstLightCount and userLogoList have no defaults, so
 * callers must supply both.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPkUseRemind(
        var remindCount: Long? = 0,
        var chatMsg: String? = "",
        var burstLightCount: Int,
        var userLogoList: List<String>
) : BaseEntity
