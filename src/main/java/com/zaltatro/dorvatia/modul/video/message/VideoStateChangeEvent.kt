/*
 * Empty BaseMarker event type with no data, so only its type matters to receivers.
 */
package com.zaltatro.dorvatia.modul.video.message

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class VideoStateChangeEvent : BaseMarker
