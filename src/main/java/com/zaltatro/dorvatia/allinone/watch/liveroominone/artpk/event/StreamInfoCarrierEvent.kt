/*
 * Carries nullable stream info and exposes it through a public read-only property.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StreamInfoCarrierEvent(val streamInfo: CastlePkStreamInfo?) : BaseMarker
