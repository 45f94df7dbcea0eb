/*
 * Describes one game in search results: server fields plus underscore-prefixed local flags.
 * Derived getters decide whether the message row shows, whether the match is exact, and whether
 * the item has enough data to display.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom

class GameItemEntity : BaseEntity {
    var score = 0
    var gameId = ""
    var gameCode = ""
    var name: String = ""
    var staticImg = ""
    var gifImg = ""
    var logo = ""
    var desc = ""
    var message = ""
    var gameRoomInfo: MPSquareGameRoom? = null

    /*---------------- 无服务返回字段 ------------*/
    var _isFirstItem = true
    var _isEndItem = true
    var _isStarTab = true
    /**
     * True only when message is non-empty and gameRoomInfo exists with valid enter-room params.
     */
    val isShowMsgLayout: Boolean
        get() = !TextUtils.isEmpty(message) && (gameRoomInfo != null && gameRoomInfo!!.isEnterRoomParamsValid)
    /**
     * Only a score of exactly 100 counts; 99 does not.
     */
    val isFullMatch: Boolean
        get() = score == 100

    val isDataValid: Boolean
        get() = !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameCode) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(logo)

    override fun hashCode(): Int {
        return if (!TextUtils.isEmpty(gameId)) {
            gameId.hashCode()
        } else super.hashCode()
    }

    /**
     * Two items are equal only when they share a non-empty gameId. With an empty gameId, equals is
     * false for any other instance, which matches the identity-based hashCode.
     */
    override fun equals(o: Any?): Boolean {
        try {
            if (this === o) return true
            if (o == null || o !is GameItemEntity) return false
            return !TextUtils.isEmpty(gameId) && gameId == o.gameId
        } catch (e: Exception) {
        }
        return super.equals(o)
    }
}
