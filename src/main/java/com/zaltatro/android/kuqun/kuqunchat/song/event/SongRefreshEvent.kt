package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * @Description: 点歌消息-刷新事件
 */
class SongRefreshEvent : BaseMarker
