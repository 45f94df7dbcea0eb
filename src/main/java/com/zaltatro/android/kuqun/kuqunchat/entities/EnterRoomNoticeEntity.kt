/*
 * Holds a deserialized enter-room notice and derives how to show it: whether it shows at all (from
 * content), which relation label to use (from the relation name or id) and an Int color (from the
 * color string, with a fallback).
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.yusheng.allinone.YSFacade

class EnterRoomNoticeEntity : BaseEntity {
  var intiKugouId: Long = 0
  @field:SerializedName("onMic")
  var isOnMic: Boolean = false
  var kugouId: Long = 0
  var vipCard: VipCard? = null
  var nickName: String = ""
  var intiNickName = ""
  var relationFirstId: Int = -1
  var relationFirstName: String = ""
  var color: String = ""
  var content: String = ""

  fun enableShow(): Boolean {
    return content.isNotEmpty()
  }

  fun hasRelation(): Boolean {
    // True whenever the user is on mic; otherwise the result depends on the id match in
    // showChatNotice.
    return if (showEnterNotice()) {
      true
    } else showChatNotice()
  }

  fun showEnterNotice(): Boolean {
    return isOnMic
  }

  fun showChatNotice(): Boolean {
    return kugouId == YSFacade.refresh() || intiKugouId == YSFacade.refresh()
  }

  fun getRelationName(): String {
    // A non-empty name always wins; only an empty name falls back by id: 0 gives "CP", 100 gives
    // the other fixed label, and any other id returns the empty name.
    return if (relationFirstName.isEmpty()) {
      if (relationFirstId == 0) {
        "CP"
      } else if (relationFirstId == 100) {
        "密友"
      } else {
        relationFirstName
      }
    } else {
      relationFirstName
    }
  }

  fun getNoticeTip(fragment: DelegateFragment): String {
    return content
  }

  fun getNoticeColor(): Int {
    val colorStr = color
    return try {
      // The prefix is added only when missing, so "FF3A75" and "#FF3A75" both parse. A value
      // parseColor rejects, such as "zz", throws and lands in the catch, which picks the first
      // constant for relation id 0 and the second for every other id.
      Color.parseColor(if (colorStr.startsWith(COLOR_PREFIX)) colorStr else COLOR_PREFIX + colorStr)
    } catch (e: Exception) {
      (if (relationFirstId == 0) 0xFFFF3A75 else 0xFFFDB718).toInt()
    }

  }

  class VipCard : BaseEntity {
    var vipLevel: Int = 0
    var leftFrame: String = ""
    var rightFrame: String = ""
    var bkColor: String = ""
    var bkLineColor: String = ""
    var vipTips: String = ""
    var vipLogo: String = ""
    var textColor: String = ""
    var nameColor: String = ""
    var willExpiredTips: String = ""
  }

  companion object {
    const val COLOR_PREFIX = "#"
  }
}
