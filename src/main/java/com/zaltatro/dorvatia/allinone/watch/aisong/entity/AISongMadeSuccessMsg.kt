/*
 * Models the socket message announcing that an AI song was made, extending MobileSocketEntity with
 * a content payload that names the producer, singer, song and room.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

/**
 * AI歌曲制作成功消息
 */
class AISongMadeSuccessMsg : MobileSocketEntity() {

    var content: Content? = null
        /**
         * Private setter: other code can read content but not assign it, and it starts as null.
         */
        private set

    data class Content(
        var producerKugouId: Long = 0,
        var producerNickname: String = "",
        var producerUserLogo: String = "",
        var singerKugouId: Long = 0,
        var singerNickname: String = "",
        var singerUserLogo: String = "",
        var imageUrl: String = "",
        var songId: Long = 0,
        var songHash: String = "",
        var songName: String = "",
        var songUrl: String = "",
        var roomId: Int = 0,
        var type: Int = -1
    ) : BaseEntity
}
