/*
 * Singleton that owns one DrumGameApi instance and forwards game-info requests to it unchanged;
 * isAvailable returns whatever FAConstant.isRoomGameDrumEnabled reports.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

object DrumGameRepository {
    private val api = DrumGameApi()

    fun isAvailable(): Boolean = FAConstant.isRoomGameDrumEnabled()

    fun requestGameInfo(roomId: Int?, callback: NetworkCallbacks.ObjectCallback<DrumGameInfo>) {
        api.requestGameInfo(roomId, callback)
    }
}
