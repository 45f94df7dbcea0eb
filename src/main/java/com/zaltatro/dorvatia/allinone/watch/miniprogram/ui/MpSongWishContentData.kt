/*
 * Holds the nullable fields of a song-wish content payload: a user's ids, nickname and logo, the
 * star's ids and nickname, a type and a gift id.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MpSongWishContentData (
    val kugouId: Long?,
    val userId: Long?,
    val nickName: String?,
    val logo: String?,
    val starKugouId: Long?,
    val starUserId: Long?,
    val starNickName: String?,
    val type: Int?,
    val giftId: Long?
): BaseEntity {
}
