/*
 * Bundles a kugouId, a server time and popup text whose contentMsg comes with a list of
 * replacement keywords.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongRefundEntity : BaseEntity {
    var kugouId: Long = 0L
    var serverTime: Long = 0L //服务器时间
    var title: String? = "" //弹窗标题
    var contentMsg: String? = "" //弹窗文案
    //字符串替换关键词
    var contentReplaceWords: List<String> = ArrayList<String>()
    /**
     * Nullable like the other text fields, whereas contentReplaceWords starts as an empty
     * ArrayList and is non-null.
     */
    var buttonMsg: String? = ""
}
