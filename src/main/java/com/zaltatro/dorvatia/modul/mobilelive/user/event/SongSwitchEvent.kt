package com.zaltatro.dorvatia.modul.mobilelive.user.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * Asks the star's song panel to act on the song queue: type 1 plays the next song (flag tells
 * whether the end of the current one is reported), 3 reports a heartbeat.
 */
class SongSwitchEvent @JvmOverloads constructor(val type: Int, val flag: Boolean = false) : BaseMarker
