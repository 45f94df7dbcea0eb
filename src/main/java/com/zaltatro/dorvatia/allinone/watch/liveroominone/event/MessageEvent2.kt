/*
 * Event wrapping a nullable android.os.Message, so receivers must handle null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import android.os.Message
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class MessageEvent2(val message: Message?) : BaseMarker
