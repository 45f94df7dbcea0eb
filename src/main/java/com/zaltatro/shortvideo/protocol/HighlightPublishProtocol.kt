/*
 * Sends the publish request for an uploaded highlight clip. publishHighlightVideo sends nothing if
 * the session, its convertPath, cover or video hash and extension, or its dynamicId is null.
 * Otherwise it chooses the highlight endpoint and config key, or the excellent pair when the
 * upload type is 2, builds the parameters from the session, and hands the response to the caller's
 * callback. Exceptions while building are caught and dropped, so in that case, as with the early
 * returns, the callback is never called.
 */
package com.zaltatro.shortvideo.protocol

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.shortvideo.entity.RecordSession

/**
 * 精彩视频发布
 */
class HighlightPublishProtocol {
    private val highlightPublishUrl: String = "https://api.example/fxservice/offline_content/highlight/video/publish"
    private val highlightPublishKey: FxConfigKey = FxConfigKey("api.fx.fx_sticker_service.room_highlight_video_publish", "")
    private val excellentPublishUrl: String = "https://api.example/fxservice/offline_content/excellent/video/publish"
    private val excellentPublishKey: FxConfigKey = FxConfigKey("api.fx.fxservice.offline_content.excellent_video_publish", "")


    fun publishHighlightVideo(recordSession: RecordSession?, callback: NetworkCallbacks.ResponseCallback<String?>) {
        if (recordSession == null) return
        try {
            if (recordSession.convertPath == null || recordSession.highlightVideoFirstCoverHash == null
                || recordSession.highlightVideoCoverExtend == null
                || recordSession.highlightVideoFileHash == null
                || recordSession.highlightVideoFileExtend == null
                || recordSession.dynamicId == null
            ) return
            // Layout is 1 when width is greater than height and 2 otherwise, square included;
            // 1920x1080 gives 1 and 1080x1080 gives 2. If either dimension is null, layout stays
            // null and 2 is sent.
            val highlightWidth: Int? = recordSession.highlightVideoWidth
            val highlightHeight: Int? = recordSession.highlightVideoHeight
            var layout: Int? = null
            if (highlightWidth != null && highlightHeight != null) {
                layout = if (highlightWidth.compareTo(highlightHeight) > 0) {
                    //横向视频
                    1
                } else {
                    //竖向视频
                    2
                }
            }
            // These locals shadow the fields, so the type-2 branch can swap in the excellent URL
            // and key without changing the instance.
            var  highlightPublishUrl = highlightPublishUrl
            var  highlightPublishKey = highlightPublishKey
            if (recordSession.highLightVideoUploadType == 2) {
                highlightPublishUrl = excellentPublishUrl
                highlightPublishKey = excellentPublishKey
            }
            // Both hashes are sent as "hash.extension". videoSize is read from the file at
            // convertPath when the request is built, and title is always sent empty.
            HttpClientFactory.newDefaultClient().setUrl(highlightPublishUrl).setConfigKey(highlightPublishKey)
                .addParam("imgHash", "${recordSession.highlightVideoFirstCoverHash}.${recordSession.highlightVideoCoverExtend}")
                .addParam("videoHash", "${recordSession.highlightVideoFileHash}.${recordSession.highlightVideoFileExtend}")
                .addParam("videoSize", FileUtils.getFileSize(recordSession.convertPath))
                .addParam("duration", recordSession.highlightVideoClipDuration / 1000).addParam("dynamicId", recordSession.dynamicId ?: "")
                .addParam("title", "")
                .addParam("layout", layout ?: 2).build()
                .execute(callback)
        } catch (e: Exception) {
        }

    }
}
