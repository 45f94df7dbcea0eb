/*
 * Holds a music PK prop's name, picture and coin, all nullable strings defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPkProp(
    var name: String? = "",
    var pic: String? = "",
    var coin: String? = ""
) : BaseEntity
