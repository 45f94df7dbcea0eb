/*
 * Tells whether multi-video publishing is turned on by config, and whether an edit model's record
 * session is in that mode.
 */
package com.zaltatro.shortvideoapp.module.videoedit.publish

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel
import kotlin.jvm.JvmStatic

object MultiVideoPublishHelper {
    /**
     * Read once, when the object is first used, so a later change to the config is not seen here.
     */
    private val multiVideoPublishEnabled = FAConstant.getIntConfig(FAConstantKey.fx_multi_video_publish_enable)

    @JvmStatic
    fun isMultiVideoPublishEnabled(): Boolean {
        return multiVideoPublishEnabled == 1
    }

    @JvmStatic
    fun isMultiVideoPublishMode(model: VideoEditModel?): Boolean {
        // A null model or a null session counts as not in the mode.
        return model?.getRecordSession()?.isMultiVideoPublishMode ?: false
    }
}
