/*
 * Deserialized coupon notice for one user in one room, holding its text and image.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuqunDiscountTicketEntity : BaseEntity {
  var kugouId: Int = 0
  var roomId: Int = 0
  var context: String = ""
  var couponImg: String = ""
}
