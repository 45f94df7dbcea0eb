/*
 * Holds one video upload's local inputs (video path, duration, cover folder and cover file) and
 * its cloud results (cover and video URLs and hashes). Each instance is tagged with a random UUID
 * sessionId.
 */
package com.zaltatro.dorvatia.videoupload

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import java.util.UUID

class VideoUploadSession : BaseEntity {

    /**
     * 上传任务的唯一标识，由UUID生成
     */
    var sessionId: String = UUID.randomUUID().toString()

    //视频路径
    var videoPath = ""
    //视频时长
    var duration = 0L
    //视频封面文件夹路径
    var videoCoverFolder = ""
    //视频封面资源路径
    var videoCoverPath = ""
        set(value) {
            // The setter prefixes the current folder, so videoCoverFolder must be set first; e.g.
            // folder "/c/" and value "a.jpg" store "/c/a.jpg".
            field = videoCoverFolder + value
        }

    //视频封面图片地址
    var videoCoverUrl = ""
    //视频封面图片哈希
    var videoCoverHash = ""
    //视频文件在云端的地址
    var videoUrl = ""
    //视频文件在云端的哈希
    var videoHash = ""

    //过滤黑色封面
    val filterBlackCover = true

    override fun toString(): String {
        return "VideoUploadSession(sessionId='$sessionId', videoPath='$videoPath', duration=$duration, videoCoverFolder='$videoCoverFolder', videoCoverPath='$videoCoverPath', videoCoverUrl='$videoCoverUrl', videoCoverHash='$videoCoverHash', videoUrl='$videoUrl', videoHash='$videoHash', filterBlackCover=$filterBlackCover)"
    }
}
