/*
 * Deserialized singing status of a room, with a server timestamp and an optional list of user ids;
 * toString prints every field.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SingingStatusEntity : BaseEntity {
  var roomId: Int = 0
  var singStatus: Int = 0
  var serverTime: Long = 0
  var kugouIdList: List<Long>? = null

  override fun toString(): String {
    return "SingingStatusEntity(roomId=$roomId, singStatus=$singStatus, serverTime=$serverTime, kugouIdList=$kugouIdList)"
  }
}
