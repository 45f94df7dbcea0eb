/*
 * Wraps a possibly null QueueGiftEntranceInfo so it can be passed as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.QueueGiftEntranceInfo

class QueueGiftEntranceWrapper(val entranceInfo: QueueGiftEntranceInfo?) : BaseMarker
