package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderInfoEntity

/**
 * @Description: 点歌用户信息通知
 */
class OrderInfoEvent(val entity: YsOrderInfoEntity?)
