/*
 * Stores stream info in a private field that is not readable outside the class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StreamInfoSilentEvent(private val streamInfo: CastlePkStreamInfo?) : BaseMarker
