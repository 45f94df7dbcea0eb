/*
 * Groups a list of order history records, which starts empty, with one effectiveness tips string.
 */
package com.zaltatro.dorvatia.modul.mobilelive.kucard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuCardStarOrderHistoryTotal : BaseEntity {
    var effectivenessTips: String = ""
    var orders: ArrayList<KuCardStarOrderHistoryEntity> = arrayListOf()
}
