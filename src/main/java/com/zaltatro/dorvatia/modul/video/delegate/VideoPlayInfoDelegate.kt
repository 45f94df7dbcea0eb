/*
 * Fetches play info for the bound video and writes parts of it back into the entity. bindVideo
 * loads at once only when the fragment is focused, and onShow loads whenever it runs. Each
 * response is checked against the entity captured when the request was made, so answers for a
 * video that has since been replaced are dropped. On success the like count and perhaps the URL
 * are updated and message 24 is sent; error code 1170002 shows a toast and posts a
 * VideoDeletedEvent.
 */
package com.zaltatro.dorvatia.modul.video.delegate

import android.app.Activity
import android.os.Handler
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.entity.OpusInfo
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity
import com.zaltatro.dorvatia.modul.video.action.VideoPlayInfoRequest
import com.zaltatro.dorvatia.modul.video.message.VideoDeletedEvent
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils

/**
 *
 * 请求并更新当前视频的播放信息
 */
class VideoPlayInfoDelegate(fragment: BaseVideoPlayFragment?, callback: Handler.Callback?) : BaseVideoDelegate(fragment, callback) {

    /**
     * Each load replaces this with a new request object.
     */
    private var playInfoRequest: VideoPlayInfoRequest? = null
    override fun bindVideo(entity: VideoEntity?) {
        super.bindVideo(entity)
        // Only a focused fragment loads on bind. Others load when onShow runs.
        if (fragment?.isFocused!!) {
            loadPlayInfo()
        }
    }

    /**
     * Loads on every show, even if bindVideo already loaded for a focused fragment.
     */
    override fun onShow() {
        super.onShow()
        loadPlayInfo()
    }


    fun loadPlayInfo() {
        //回看视频不需要请求
        if (videoEntity?.isPlayBackType == true){
            return
        }
        // Captured so callbacks can check by identity that the delegate still holds the same
        // entity.
        val requestEntity = videoEntity
        playInfoRequest = VideoPlayInfoRequest(activity?.javaClass)
        // The id is null when the entity or its video is missing, and is passed on as is.
        playInfoRequest?.request(videoEntity?.let {
            it.video?.let {
                it.shortVideoId
            }
        }, object : NetworkCallbacks.ResponseCallback<OpusInfo>() {
            override fun onSuccess(t: OpusInfo?) {
               handleInfo(t)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                // Failures for a replaced entity or an unavailable activity are ignored.
                if (isActivityUnavailable || requestEntity !== videoEntity) {
                    return
                }
                // Only this error code is acted on; every other failure is dropped silently.
                if (errorCode != null && errorCode == 1170002){
                    AppLog.debug("VideoPlayInfoDelegate", "该视频已删除或审核不通过")
                    if (fragment?.isAdded == true && !isActivityUnavailable ){
                        FxToast.showMessage(context, "该视频已删除或审核不通过", 0)
                        //通知当前视频已被删除
                        EventBus2.getInstance().post(VideoDeletedEvent(videoEntity))
                    }
                }

            }

            // Network errors are ignored with no retry or message.
            override fun onNetworkError() {
            }

            private fun handleInfo(info: OpusInfo?) {
                //异步请求，需要判断在请求结果时是否可用
                if (isActivityUnavailable || requestEntity !== videoEntity){
                    return
                }
                info?.let {
                    if(!isActivityUnavailable){
                        applyOpusInfo(it)
                    }
                }
            }

        })
    }

    /**
     * Returns on null info. The entity is updated before message 24 carries the info, so receivers
     * see the new like count and URL.
     */
    fun applyOpusInfo(info: OpusInfo?) {
        info ?: return
        videoEntity?.let {
            it.video?.let {
                it.likeCnt = info.likes.toLong()
            }
        }
        updateVideoUrl(info)
        sendMessage(createMessageWithObject(24, info))
    }

    private fun updateVideoUrl(info: OpusInfo?) {

        // The URL is replaced with b_link only when quality selection is disabled; a null b_link
        // sets the URL to null.
        if (!QualityUtils.isQualityEnabled) {
            videoEntity?.let {
                it.video?.let {
                    it.videoUrl = info?.b_link
                }
            }
        }
    }

}
