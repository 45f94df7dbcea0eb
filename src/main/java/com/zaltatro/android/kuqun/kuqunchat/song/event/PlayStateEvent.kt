package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 播放状态改变
 */
class PlayStateEvent(val playState: Int) : BaseMarker
