/*
 * Holds a vocal count and an optional list of mix song ids.
 */
package com.zaltatro.dorvatia.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class AiUserVocalInfo : BaseEntity {
    var vocalCount = 0

    var mixSongIdList: MutableList<String>? = null
}
