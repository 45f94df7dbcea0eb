/*
 * Carries params together with a separate, nullable hiddenFreeLinkMic value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class ParamsHiddenFlagEvent(
    val params: CastlePkParams?,
    val hiddenFreeLinkMic: Int?
) : BaseMarker {
    /**
     * This form sets hiddenFreeLinkMic to -1 and accepts only non-null params.
     */
    constructor(params: CastlePkParams) : this(params, -1)
}
