/*
 * Carries a total count together with a nullable list of joy-menu tip contents.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class JoyMenuTipsV2Entity(
    val total: Int,
    val tips: List<JoyMenuTipContentEntity>?
) : BaseEntity
