/*
 * Describes one ordered song with ids, names, hashes, a coin total, status values and Long times;
 * YsOrderInfoEntity holds it as its song field.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongInfoEntity : BaseEntity {
    /**
     * songOrderId and sessionId are the only non-null fields here, so an unset value reads as 0,
     * not null.
     */
    var songOrderId: Long = 0 //id
    var songId: Int? = 0 //歌曲id
    var songName: String? = "" //歌名
    var sessionId: Long = 0
    var createTime: Long? = 0 //点歌的时间
    var status: Int? = 0
    var playTime: Long? = 0 //唱歌的时间
    var startTime: Long? = 0
    var singerName: String? = "" //歌手名字
    var sysTime: Long? = 0 //服务器的时间
    var deadline: Long? = 0
    var albumURL: String? = "" //专辑地址
    var realPosition: Int? = 0 //位置
    var hashKey: String? = "" //hash值
    var accompanyHash: String? = "" //伴奏hash值
    /**
     * Spelled localDeadline here but localDeadLine in YsOrderSongEntity, so code that copies
     * between the two must map the names by hand.
     */
    var localDeadline: Long? = 0
    var type: Int? = 0
    var totalCoin: Int? = 0 //点歌金额总和
    var snapUpStatus: Int? = 0 //抢唱状态
}
