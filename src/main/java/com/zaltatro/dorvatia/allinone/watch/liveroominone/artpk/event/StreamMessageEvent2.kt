/*
 * Carries an app id and a stream message string as read-only values typed as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StreamMessageEvent2(appId: String, streamMessage: String) : BaseMarker {
    val appId = appId
    val streamMessage = streamMessage
}
