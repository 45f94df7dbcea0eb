/*
 * Highlight video model: the first three fields describe the playable clip, and the three
 * transient fields hold IDs attached to it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HighLightEntity : BaseEntity {

    companion object {
        const val HORIZONTAL = 1
        const val VERTICAL = 2
    }

    var duration: Int = 0 // 视频长度
    var playUrl: String? = null // 视频播放地址
    /**
     * Matches HORIZONTAL (1) or VERTICAL (2); the default 0 matches neither.
     */
    var videoType: Int = 0 // 1 横屏 2 竖屏

    @Transient
    var bizId: Int = 0 // 业务ID
    @Transient
    var videoId: String? = "" // 视频唯一ID
    @Transient
    var roomId: Long = 0

    /**
     * Leaves out bizId and roomId.
     */
    override fun toString(): String {
        return "HighLightEntity(duration=$duration, playUrl=$playUrl, videoType=$videoType, videoId=$videoId)"
    }
}
