/*
 * Wraps a nullable CastlePkParams so it travels as one object.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class ParamsEvent(val params: CastlePkParams?) : BaseMarker
