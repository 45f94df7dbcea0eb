/*
 * Holds one nullable unified URL, empty by default, for a pendant click.
 */
package com.zaltatro.dorvatia.modul.mainhomependant.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MainHomePendantClickEvent(
    val unifiedUrl: String? = ""
) : BaseEntity
