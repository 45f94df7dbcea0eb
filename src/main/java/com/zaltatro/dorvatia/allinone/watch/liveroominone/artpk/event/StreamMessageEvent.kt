/*
 * Carries a single message string, which unlike the stream info events cannot be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StreamMessageEvent(val streamMessage: String) : BaseMarker
