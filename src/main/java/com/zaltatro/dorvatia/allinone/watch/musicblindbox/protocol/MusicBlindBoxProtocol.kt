package com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

object MusicBlindBoxProtocol {
	private val gameStatusRequest = BlindBoxGameStatusRequest()

	val isAvailable: Boolean
		get() = FAConstant.isMusicBlindBoxGameEnabled()

	fun fetchGameStatus(gameId: Int?, callback: NetworkCallbacks.ObjectCallback<MusicBlindBoxGameInfo>) {
		gameStatusRequest.requestGameStatus(gameId, callback)
	}
}
