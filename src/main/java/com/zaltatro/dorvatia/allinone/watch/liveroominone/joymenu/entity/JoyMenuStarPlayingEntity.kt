/*
 * Mutable entity with a widget key, cover URL, title and subtitle, all non-null strings defaulting
 * to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class JoyMenuStarPlayingEntity(
    var widgetKey: String = "",
    var coverUrl: String = "",
    var title: String = "",
    var subTitle: String = ""
) : BaseEntity {

}
