package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 停止当前歌曲
 */
class SongStopEvent : BaseMarker
