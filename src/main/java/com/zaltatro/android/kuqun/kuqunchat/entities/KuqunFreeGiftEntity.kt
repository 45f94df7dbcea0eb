/*
 * Deserialized free-gift notice with a gift id and count, a user id, a room id, text and an image.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuqunFreeGiftEntity : BaseEntity {
  var giftNum: Int = 0
  var kugouId: Long = 0
  var roomId: Long = 0
  var context: String = ""
  var giftImg: String = ""
  var giftId: String = ""
}
