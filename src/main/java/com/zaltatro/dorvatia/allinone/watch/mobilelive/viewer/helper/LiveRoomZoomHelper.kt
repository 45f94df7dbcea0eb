/*
 * Gates the live room zoom feature. zoomScale is read from config once, and checkZoomAvailable
 * runs an ordered chain of checks over the stream and the room state held in
 * LiveRoomInOneStaticCache. It returns false at the first check that fails and logs the reason,
 * then returns true only when every check passes. All messages go through log with a
 * LiveRoomZoomHelper prefix.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.common.utils.StringUtil
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object LiveRoomZoomHelper {
    /**
     * 配置- 直播间缩放最大倍数
     */
    val zoomScale: Float = StringUtil.parseFloat(FAConstant.getStringConfig(FAConstantKey.fa_stream_scale_max), 1f)

    /**
     * 检查直播间缩放功能是否可用
     *
     * 缩放功能关闭返回 false
     * faStream 为空返回 false
     * 播放器没有在播放返回 false
     * 播放器不支持播放效果返回 false
     * 以及各种不支持缩放的房间状态返回 false
     */
    fun checkZoomAvailable(liveStream: LiveStream?): Boolean {

        // The config switch is tested first, so with zoom off no stream or room state is read.
        if (!isZoomEnabled()) {
            log("开关关闭，不支持缩放功能")
            return false
        }

        if (liveStream == null) {
            log("faStream为空，不支持缩放功能")
            return false
        }

        if (!liveStream.isPlaying) {
            log("播放器没有在播放中，不支持缩放功能")
            return false
        }

        if (!liveStream.checkPlayEffectSupport()) {
            log("播放器不支持缩放效果，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            log("酷狗live直播间，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            log("派对房直播间，不支持缩放功能")
            return false
        }

        // Any mode other than LiveRoomMode.NORMAL is rejected here, in addition to the party and
        // Kugou room checks above.
        if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.NORMAL) {
            log("不是普通模式，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isLandscape()) {
            log("横屏，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isOffline()) {
            log("离线，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isViewerLinkMic()) {
            log("观众连麦中，不支持缩放功能")
            return false
        }

        // A non-null free link mic info is enough by itself to block zoom.
        if (LiveRoomInOneStaticCache.getFreeLinkMicInfo() != null) {
            log("主播自由连麦中，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isMiniProgramPk()) {
            log("小程序pk，不支持缩放功能")
            return false
        }

        if (LiveRoomInOneStaticCache.isMiniProgramVideoAreaShown()) {
            log("显示小程序视频区，不支持缩放功能")
            return false
        }

        log("房间状态检查成功")
        return true
    }

    /**
     * 检查直播间缩放配置值是否开启
     */
    @JvmStatic
    fun isZoomEnabled(): Boolean {
        // For example, a configured 1.5 enables zoom, while 1 or 0.8 disables it.
        return zoomScale > 1
    }

    @JvmStatic
    fun log(msg: String) {
        // Empty messages are dropped. Others are written to standard output with println.
        if (msg.isNotEmpty()) {
            val message = "LiveRoomZoomHelper->$msg"
            println(message)
        }
    }
}
