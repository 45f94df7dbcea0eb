/*
 * Groups two YsOrderUserEntity references and one YsOrderSongInfoEntity, all null until assigned.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderInfoEntity : BaseEntity {
    var fromUser: YsOrderUserEntity? = null
    var toStar: YsOrderUserEntity? = null
    var song: YsOrderSongInfoEntity? = null
    /**
     * Defaults to 0 but stays nullable, so readers must still handle null.
     */
    var realPosition: Int? = 0
}
