/*
 * Payload-free BaseMarker event; subscribers tell it apart by its type alone.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class SongPauseEvent : BaseMarker
