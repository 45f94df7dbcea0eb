package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * @Description: 点歌价格的改变
 */
class PriceEvent(val price: Int) : BaseMarker
