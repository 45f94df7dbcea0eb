/*
 * Holds one integer star value as an entity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class RoomStarNum(val starValue: Int) : BaseEntity
