/*
 * Holds a page of red-packet records: a total count, plus a list of SingleRecord entries with
 * coin, sender, time and response counts, defaulting to zero or empty.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FansPackageRecordEntity : BaseEntity {
    var totalNum = 0

    var list: List<SingleRecord> = emptyList()

    class SingleRecord : BaseEntity {
        var redPacketId: Long = 0
        var coin: Long = 0
        var userLogo: String = ""
        var userNickName: String = ""
        var senderTime: Long = 0
        var responseNum = 0
        var receiveRedPacketNum = 0
    }
}
