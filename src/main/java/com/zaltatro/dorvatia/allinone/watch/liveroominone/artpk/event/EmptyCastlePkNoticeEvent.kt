/*
 * Holds nothing, so receivers can act only on its type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class EmptyCastlePkNoticeEvent : BaseMarker
