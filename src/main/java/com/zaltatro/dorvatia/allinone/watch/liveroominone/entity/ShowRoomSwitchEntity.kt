/*
 * Wraps the list of switch settings sent for a show room.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ShowRoomSwitchEntity(var switchInfos: List<SwitchInfo>) : BaseEntity
