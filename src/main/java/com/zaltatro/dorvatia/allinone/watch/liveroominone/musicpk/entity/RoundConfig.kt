/*
 * Carries one mutable flag, showRemindCountSwitch, which defaults to false.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RoundConfig(
        var showRemindCountSwitch: Boolean = false
) : BaseEntity
