/*
 * Classifies a RecordSession, given directly or through a VideoEditModel's recordSession, by its
 * highlight flags. Highlight mode with upload type 2 counts as an excellent video, and highlight
 * mode with any other type counts as a draft. getHighlightUploadType falls back to 1 when there is
 * no session or highlight mode is off.
 */
package com.zaltatro.shortvideo.entity

import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel

object HighlightVideoHelper {
    @JvmStatic
    fun isExcellentVideoSession(recordSession: RecordSession?): Boolean {
        return (recordSession != null
                && recordSession.isHighlightVideoMode
                && recordSession.highLightVideoUploadType == 2)
    }

    /**
     * 判断是不是精彩视频
     */
    @JvmStatic
    fun isExcellentVideo(editCreator: VideoEditModel?): Boolean {
        return if (editCreator != null) {
            isExcellentVideoSession(editCreator.recordSession)
        } else false
    }

    /**
     * 高光草稿视频: a highlight upload that is not an excellent (scene) video, i.e. upload type
     * other than 2.
     */
    @JvmStatic
    fun isDraftVideo(editCreator: VideoEditModel?): Boolean {
        val session = editCreator?.recordSession ?: return false
        return session.isHighlightVideoMode && session.highLightVideoUploadType != 2
    }

    /**
     * 直播精彩视频上传处理
     */
    @JvmStatic
    fun getHighlightUploadType(editCreator: VideoEditModel?): Int {
        // Highlight mode off with a stored type of 2 still returns 1, while highlight mode on with
        // type 2 returns 2.
        return if (editCreator == null || editCreator.recordSession == null) 1 else {
            if (editCreator.recordSession!!.isHighlightVideoMode) {
                editCreator.recordSession!!.highLightVideoUploadType
            } else 1
        }
    }
}
