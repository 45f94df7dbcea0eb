package com.zaltatro.dorvatia.modul.mobilelive.user.helper

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.AESUtil
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint

/**
 * 星曲相关BI统计上报工具类
 */
object StarSongBiReportHelper {
    private const val TAG = "StarSongBiReportHelper"
    
    // 当前hash
    private var songHash: String? = null
    private var playUuid: Long? = null
    private var hash: String? = null
    private var mixSongId: Long? = null

    /**
     * 设置播放相关信息
     */
    fun setPlayInfo(uuid: Long?, hashValue: String?, mixId: Long?) {
        playUuid = uuid
        hash = hashValue
        mixSongId = mixId
    }

    /**
     * 点击开始播放按钮
     */
    fun onStartPlay() {
        AppLog.debugIfLoggable(TAG, "--onStartPlay--")
        val eventKey = FAStatisticsKey.fx_playsong_begin_click.key
        reportEvent(eventKey)
    }

    /**
     * 点击暂停按钮
     */
    fun onPause() {
        AppLog.debugIfLoggable(TAG, "--onPause--")
        val eventKey = FAStatisticsKey.fx_playsong_pause_click.key
        reportEvent(eventKey)
    }

    /**
     * 点击继续按钮
     */
    fun onResume() {
        AppLog.debugIfLoggable(TAG, "--onResume--")
        val eventKey = FAStatisticsKey.fx_playsong_renew_click.key
        reportEvent(eventKey)
    }

    /**
     * 点击切歌按钮
     */
    fun onSwitch(isAuto: Boolean) {
        AppLog.debugIfLoggable(TAG, "--onSwitch--isAuto--$isAuto")
        val eventKey = if (isAuto) {
            FAStatisticsKey.fx_playsong_cut_auto_click.key
        } else {
            FAStatisticsKey.fx_playsong_cut_click.key
        }
        reportEvent(eventKey)
    }

    /**
     * 用户真唱页面展示
     */
    fun onStartRealSing(hashValue: String?) {
        AppLog.debugIfLoggable(TAG, "--onStartRealSing--hash--$hashValue")
        val eventKey = FAStatisticsKey.fx_realsing_begin_show.key
        reportEvent(eventKey)
        songHash = hashValue
    }

    /**
     * 用户真唱页面消失
     */
    fun onEndRealSing() {
        AppLog.debugIfLoggable(TAG, "--onEndRealSing--")
        val eventKey = FAStatisticsKey.fx_realsing_end_show.key
        reportEvent(eventKey)
        songHash = null
    }

    /**
     * 判断是否为新歌
     */
    fun isNewHash(hashValue: String?): Boolean {
        return !TextUtils.isEmpty(hashValue) && !TextUtils.equals(hashValue, songHash)
    }

    /**
     * 重置状态
     */
    fun reset() {
        playUuid = 0L
        hash = ""
        mixSongId = 0L
    }

    private fun reportEvent(eventKey: String) {
        val hashMap = StatisticsEvents.getSessionParams()
        val dfid = DeviceFingerprint.getFingerprint()
        val jsonMsg = "{\\\"playuuid\\\":$playUuid,\\\"hash\\\":$hash,\\\"mixsongid\\\":$mixSongId,\\\"dfid\\\":$dfid}"
        AppLog.debugIfLoggable(TAG, "$jsonMsg")
        // 加密后作为上报参数
        val encrypt = AESUtil.encryptToBase64(jsonMsg.toByteArray(), "".toByteArray())
        AppLog.debugIfLoggable(TAG, "$encrypt")
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication() as Context, eventKey, encrypt, hashMap)
    }
}
