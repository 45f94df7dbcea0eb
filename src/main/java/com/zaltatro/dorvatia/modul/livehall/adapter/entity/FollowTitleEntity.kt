/*
 * Title item holding a mutable followLiveCount and sortDesc, and VisibleItemHelper.hasSortDescAt
 * tests sortDesc for emptiness.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.entity

import com.zaltatro.dorvatia.modul.mainframe.base.entity.CommonTitleEntity

class FollowTitleEntity(title: String): CommonTitleEntity(title) {

    var followLiveCount: Int = 0

    var sortDesc: String = ""

}
