/*
 * Holds one voice-timbre gift sent in a room: the sender and gift count, the gift and timbre ids,
 * image and animation URLs, and validity and change counts in total and remaining forms.
 */
package com.zaltatro.android.kuqun.main.aisound.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuqunAiSoundGiftEntity : BaseEntity {
    @JvmField
    var fxRoomId: Long = 0 // 房间id

    @JvmField
    var kgId: Long = 0
    var animationUrl = ""
    @JvmField
    var giftId: Long = 0
    @JvmField
    var leftValidTime // 有效期
            : Int = 0
    @JvmField
    var leftChangeTime // 可更换次数
            : Int = 0
    @JvmField
    var isCountting = false
    @JvmField
    var validTime // 有效期
            = 0
    @JvmField
    var changeTime // 可更换次数
            = 0
    @JvmField
    var senderName = ""
    @JvmField
    var senderKgId = ""
    var timbreId = 0 // 音色id
    @JvmField
    var giftNum = 0 // 送的礼物的数量
    @JvmField
    var imgUrl = ""
}
