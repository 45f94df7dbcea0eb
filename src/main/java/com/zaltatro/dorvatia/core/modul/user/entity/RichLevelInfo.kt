/*
 * Wraps one rich level integer, defaulting to zero.
 */
package com.zaltatro.dorvatia.core.modul.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RichLevelInfo(var richlevel: Int = 0) : BaseEntity
