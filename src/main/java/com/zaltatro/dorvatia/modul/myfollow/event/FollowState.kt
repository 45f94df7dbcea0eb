/*
 * Marker event that carries a single integer follow state.
 */
package com.zaltatro.dorvatia.modul.myfollow.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class FollowState(val state:Int) : BaseMarker
