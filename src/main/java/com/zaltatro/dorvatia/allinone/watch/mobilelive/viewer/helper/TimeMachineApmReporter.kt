/*
 * Reports one time machine playback result, success or error, to APM_TIME_MACHINE_PLAY_RATE per
 * arming. setEnabled(true) arms the reporter. Then finishRate or reportErrorDetail sends one
 * result, and reset disarms it and clears para. setPara stores an extra value, which only the
 * error report sends, as para1.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

/**
 * 时光机性能数据统计
 */
object TimeMachineApmReporter {

    private var enabled = false
    private var para: String? = null

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun setPara(para: String?) {
        // A null value is ignored, so the stored value can be replaced but is only cleared by
        // reset.
        if (para != null) {
            TimeMachineApmReporter.para = para
        }
    }

    @JvmStatic
    fun finishRate() {
        if (!enabled) return
        // startRate(true) marks a success, while the error path passes false.
        ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.startRate(true)
        ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.end()
        reset()
    }

    @JvmStatic
    fun reportError(errorCode: String?, errorMessage: String?, extend: Int, realtime1: String?) {
        // An empty string is passed as realtime2, and it is still added, because only null is
        // skipped.
        reportErrorDetail(errorCode, errorMessage, extend, realtime1, "")
    }

    @JvmStatic
    fun reportErrorDetail(errorCode: String?, errorMessage: String?, extend: Int, realtime1: String?, realtime2: String?) {
        if (!enabled) return
        try {
            // A null or empty code or message is replaced by the fixed values "E4" and "01".
            val code = errorCode.takeIf { !it.isNullOrEmpty() } ?: "E4"
            val msg = errorMessage.takeIf { !it.isNullOrEmpty() } ?: "01"

            ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.startRate(false)
            // The enter source is added only when it exists and is non-empty.
            LiveRoomInOneStaticCache.getEnterSource()?.source.takeIf { !it.isNullOrEmpty() }?.let {
                ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addParams("state_1", it)
            }
            ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addParams("state_2", LiveRoomInOneStaticCache.getPlayState().toString())
            ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addParams("para", LiveRoomInOneStaticCache.getRoomId3().toString())
            para.takeIf { !it.isNullOrEmpty() }?.let {
                ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addParams("para1", it)
            }
            realtime1?.let {
                ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addParams("realtime1", it)
            }
            realtime2?.let {
                ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addParams("realtime2", it)
            }
            ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.addError(code, msg, extend)
            ApmDataEnum.APM_TIME_MACHINE_PLAY_RATE.end()
            // reset sits inside the try block. If an earlier call throws, the exception is
            // swallowed and the reporter stays enabled.
            reset()
        } catch (e: Exception) {
        }
    }

    private fun reset() {
        enabled = false
        para = null
    }

}
