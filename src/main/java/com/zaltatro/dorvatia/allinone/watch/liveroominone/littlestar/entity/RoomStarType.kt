/*
 * Holds one integer type code as an entity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class RoomStarType(val type: Int) : BaseEntity
