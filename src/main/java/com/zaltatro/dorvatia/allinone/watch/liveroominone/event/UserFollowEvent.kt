/*
 * Event pairing a non-null user id with an integer follow value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class UserFollowEvent(
    val userId:Long,
    val follow:Int) : BaseMarker
