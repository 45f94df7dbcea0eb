/*
 * Has no fields or members, and its class alone identifies it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class EmptyCastlePkEvent : BaseMarker
