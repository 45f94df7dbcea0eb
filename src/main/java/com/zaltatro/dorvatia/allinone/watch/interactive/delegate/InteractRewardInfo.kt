/*
 * Holds one reward record: an id, an array of reward results, two player objects and a rule id,
 * all nullable. splayerVo is private and is not exposed by this class.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgUPlayerVo

class InteractRewardInfo(
    val id: String?,
    val srewardResults: Array<IgRewardResult>?,
    private val splayerVo: IgSPlayerVo?,
    val uplyaerVo: IgUPlayerVo?,
    val ruleId: Long?
)
