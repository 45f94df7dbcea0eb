package com.zaltatro.dorvatia.allinone.watch.playtogether.listener

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem

/**
 * Told when a game classify is selected in the play-together game list.
 */
interface SelectListener {
    fun onSelect(item: MPSquareClassifyItem?)
}
