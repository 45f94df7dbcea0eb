/*
 * Plain deserialized holder for a fellow-townsman reward room notice, carrying ids, a vote count,
 * a title, images and headwear.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FellowTownManRewardRoomNoticeEntity : BaseEntity {
  var awardFirstHeadWearKgId: Long = 0
  var fellowSocketType: Int = 0
  var firstKgId: Long = 0
  var vote: Int = 0
  var userLogo: String = ""
  var title: String = ""
  var fellowStarName: String = ""
  var headwear: String = ""

  companion object {
    const val COLOR_PREFIX = "#"
  }
}
