/*
 * Mutable entity of three nullable strings, activity, area and unittype, each defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class JoyMenuShowP3Entity(
    var activity: String? = "",
    var area: String? = "",
    var unittype: String? = ""
) : BaseEntity {

}
