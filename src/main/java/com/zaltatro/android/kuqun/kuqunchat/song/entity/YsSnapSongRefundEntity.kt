/*
 * Carries a kugouId, a price, popup text with a highlight keyword, and a nullable YsOrderSongInfo
 * song.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsSnapSongRefundEntity : BaseEntity {
    var kugouId: Long = 0L
    var price:Int? = 0 //价格
    var tips: String? = "" //弹窗文案
    var song: YsOrderSongInfo? = null
    var highlight: String? = ""  //需要高亮的关键词
}
