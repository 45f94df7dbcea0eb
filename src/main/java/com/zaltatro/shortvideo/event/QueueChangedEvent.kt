/*
 * Data-free marker event that enqueue posts on EventBus2 each time it adds a session.
 */
package com.zaltatro.shortvideo.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class QueueChangedEvent : BaseMarker
