/*
 * Carries a rank type fixed at construction plus mutable position, score and total values.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.state

class ChannelRankType {

    var position = 0 // 位置

    val type: Int

    var score = 0L

    var total = 0L

    constructor(type: Int) {
        this.type = type
    }

    companion object {
        val firstType = 1

        val secondType = 2
    }

}
