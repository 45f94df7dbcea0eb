/*
 * Carries one nullable message string, which defaults to empty, as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class MessageState(
    val msg: String? = ""
) : BaseMarker
