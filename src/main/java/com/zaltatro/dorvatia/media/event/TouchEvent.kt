/*
 * A marker event carrying a touch type code and an optional MotionEvent.
 */
package com.zaltatro.dorvatia.media.event

import android.view.MotionEvent
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class TouchEvent(val type: Int, val event: MotionEvent?) : BaseMarker
