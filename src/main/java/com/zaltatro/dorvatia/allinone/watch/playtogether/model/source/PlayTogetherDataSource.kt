package com.zaltatro.dorvatia.allinone.watch.playtogether.model.source

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem

/**
 * What the play-together list holds for its side views: the game classify tabs that the classify
 * popup offers.
 */
interface PlayTogetherDataSource {
    fun getClassifyTabs(): List<MPSquareClassifyItem>?
}
