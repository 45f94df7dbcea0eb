/*
 * Holds the identifiers and state one video action needs, as a mutable object filled either field
 * by field or from a VideoEntity through fromEntity.
 */
package com.zaltatro.dorvatia.modul.video.action

import com.zaltatro.dorvatia.modul.video.entity.VideoEntity
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment

class VideoActionParams {

    var videoId: String? = ""
    var pageKey: String? = ""
    /**
     * Read by loadCommentById, which parses it to Long.
     */
    var commentId: String? = ""
    /**
     * 评论对象
     */
    var comment: SVComment? = null

    /** 是否点赞 */
    var liked: Boolean = false

    /**
     * dynamicId
     */
    var dynamicId: String? = ""

    /**
     * kugouId
     */
    var userId = 0L

    companion object {
        @JvmStatic
        fun fromEntity(entity: VideoEntity?): VideoActionParams {
            val params = VideoActionParams()
            entity?.video?.also {
                params.videoId = it.shortVideoId
                params.dynamicId = it.dynamicId
                params.userId = entity.starInfo?.kugouId ?: 0
            }
            return params
        }
    }
}
