/*
 * Event posted on EventBus2 with the entry's shown state, the star id it was decided for, and the
 * only-entry flag.
 */
package com.zaltatro.dorvatia.allinone.watch.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class SingSongEnterEvent(
	val isShowing: Boolean,
	val starKugouId: Long,
	val isOnlySingSongEnter: Boolean
) : BaseMarker
