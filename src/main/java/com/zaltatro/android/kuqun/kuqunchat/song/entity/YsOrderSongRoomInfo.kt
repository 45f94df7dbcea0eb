/*
 * Takes nullable FromUser, ToStar and Song objects through its constructor; YsOrderSongEntity and
 * YsOrderSongStateUpdateEntity reuse these nested types.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongRoomInfo constructor(var fromUser: FromUser?, var toStar: ToStar?, var song: Song?) : BaseEntity {
    /**
     * FromUser and ToStar have identical fields but are separate types, so one cannot be passed
     * where the other is expected.
     */
    class FromUser : BaseEntity {
        var kugouId: Long = 0
        var userLogo: String? = null
        var nickname: String? = null
    }

    class ToStar : BaseEntity {

        var kugouId: Long = 0
        var userLogo: String? = null
        var nickname: String? = null
    }

    class Song : BaseEntity {

        /**
         * songId is a non-null Long here but Int? in YsOrderSongInfoEntity.
         */
        var songId: Long = 0
        var songName: String? = null
        var singerName: String? = null
        var accompanyHash: String? = null
        var hashKey: String? = null
        var playTime: Long = 0
        var albumURL: String? = null
        var songOrderId: Long = 0
        var sessionId: Long = 0
    }


}
