/*
 * Holds one interactive-card use with a sender and a list of receiving users; getFromUserId
 * returns the sender's id, or 0 when no sender is set.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class UseInteractiveCardEntity : BaseEntity {

  var playName: String? = null
  var fromUser: User? = null
  var toUsers: List<User>? = null
  var interactiveId: String? = null

  fun getFromUserId(): Long {
    return if (fromUser != null) fromUser!!.kugouId else 0
  }

  class User : BaseEntity {
    var kugouId: Long = 0
    var userLogo: String? = null
    var nickName: String? = null
  }

}
