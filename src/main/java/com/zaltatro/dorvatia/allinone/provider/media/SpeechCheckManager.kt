/*
 * Sends audio from a live push to a speech detector and reports whether the room is silent.
 * onProgress caches the group and room ids; onData loads the plugin once through BeautySdkAgent,
 * then builds the detector around a MediaDelegate buffer and passes each chunk with a timestamp
 * derived from server time plus elapsed time. onStart clears the ids and releases the detector, so
 * the next onData builds a fresh one. Results are reported through MicReportManager only while a
 * room id is set, and detector errors go to statistics.
 */
package com.zaltatro.dorvatia.allinone.provider.media

import android.os.Build
import android.os.SystemClock
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.MediaDelegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader
import com.zaltatro.dorvatia.allinone.base.realsing.SpeechCheckManager as SpeechDetector
import com.zaltatro.dorvatia.allinone.base.realsing.SpeechListener
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautySdkAgent
import com.zaltatro.dorvatia.report.MicReportManager
import com.zaltatro.yusheng.allinone.adapter.contract.BufferListener
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import org.json.JSONObject
import java.util.HashMap

/** 空房间监听，直播推流中触发语音识别  */
class SpeechCheckManager : BufferListener {
    private var recognizer: SpeechDetector? = null
    private var audioBuffer: FileDownloader? = null

    private var groupId: Int = 0
    private var fxRoomId: Int = 0
    /**
     * Set only by the plugin callbacks; onData drops audio until it becomes true.
     */
    private var pluginReady: Boolean = false
    /**
     * Guards against asking for the plugin again while a load is in flight; it stays true after a
     * failed load until onStart resets it.
     */
    private var pluginChecking: Boolean = false
    /**
     * Read once at construction; a missing config value defaults to 1, which means enabled.
     */
    private var enabled: Boolean = true

    private val msgType = 12 // 直播空房间上报
    private val failEvent = "ys_room_empty_live_get_fail"
    private val serverTime: Long
    private val elapsedBase: Long
    /**
     * Local wall time minus server time: local 1,000,500 with server 1,000,000 gives 500.
     */
    private val timeOffset: Long

    init {
        enabled = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.SPEECH_CHECK_ENABLE, 1) == 1
        serverTime = KuqunFacade.getServerTime()
        elapsedBase = SystemClock.elapsedRealtime()
        timeOffset = System.currentTimeMillis() - serverTime

        if (KgLog.isLogEnabled()) {
            val message = "服务端时间:$serverTime 本地时间于服务端时间差：$timeOffset" + "  当前elapsedRealtime：$elapsedBase"
            KgLog.logDebugWithTag(TAG, message)
        }
    }

    override fun onProgress(groupId: Int, roomId: Int) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "缓存房间参数 groupId:$groupId" + "  fxRoomId:" + roomId)
        }
        this.groupId = groupId
        this.fxRoomId = roomId
    }

    override fun onData(inData: ByteArray, offset: Int, length: Int) {
        if (!enabled) return

        // Below Android M the audio is ignored entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

        // Because onStart resets pluginChecking but not pluginReady, a successful load is never
        // repeated, while a failed one is retried after the next onStart.
        if (!pluginChecking && !pluginReady) {
            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(TAG, "check AI plugin.....")
            pluginChecking = true
            BeautySdkAgent.initBeautySdkWithCallback(false, FAConstant.isEnableLoadCachePlugin(), object : DefaultPluginLifecycle() {
                override fun stop() {
                    super.stop()
                    if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(TAG, "plugin load complete")
                    pluginReady = true
                }

                override fun bindPlugin(error: DynamicError?) {
                    super.bindPlugin(error)
                    if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(TAG, "plugin load error: " + error?.code + " " + error?.message)
                    pluginReady = false
                }
            })
        }
        // Chunks that arrive while the plugin is still loading are discarded, not queued.
        if (!pluginReady) return

        if (recognizer == null) {
            if (audioBuffer == null) {
                // onStart only releases audioBuffer and never clears it, so the same instance is
                // reused across sessions.
                audioBuffer = MediaDelegate()
            }
            val listener = object : SpeechListener {
                override fun onError(error: Int) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "onInitError: $error")
                    }
                    val params: MutableMap<String, String> = HashMap(3)
                    params["p1"] = error.toString() // p1为错误码
                    params["rid"] = fxRoomId.toString()
                    params["kgid"] = UserInfoHelper.getUserId().toString()
                    CachedStatisticsProvider.onEvent(failEvent, params)
                }

                override fun onSpeechResult(speechResult: Boolean, firstTimeStamp: Long, endTimeStamp: Long) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "回调结果 onSpeechResult: $speechResult firstTimeStamp:$firstTimeStamp endTimeStamp:$endTimeStamp")
                    }

                    // A room id of 0, before onProgress or after onStart, means the result is
                    // dropped.
                    if (fxRoomId > 0) {

                        // The detector reports whether speech was heard, so the flag is inverted:
                        // speech true gives emptyRoom false and type 1.
                        val json = buildResultJson(!speechResult, offset, firstTimeStamp, endTimeStamp)
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(TAG, "房间:$fxRoomId 用户:" + UserInfoHelper.getUserId() + " 执行上报：" + json)
                        }
                        MicReportManager.getInstance().report(msgType, json)
                    }
                }
            }
            recognizer = SpeechDetector(KuqunFacade.getContext(), audioBuffer, listener)
            recognizer?.initialize()
        }
        // Uses the monotonic clock so changes to the device clock do not shift timestamps:
        // serverTime 1,000,000 plus 2,500 ms elapsed gives 1,002,500.
        recognizer?.pushAudio(inData, offset, length, serverTime + (SystemClock.elapsedRealtime() - elapsedBase))
    }

    /**
     * Ends a session: ids are cleared so late results are not reported, and recognizer is nulled
     * so the next onData builds a new detector.
     */
    override fun onStart() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "stop")
        }
        groupId = 0
        fxRoomId = 0
        recognizer?.release()
        audioBuffer?.release()

        recognizer = null
        // Allows a new plugin load on the next onData, but only if the earlier load did not
        // succeed.
        pluginChecking = false
    }

    /**
     * @return 上报数据内容
     */
    private fun buildResultJson(emptyRoom: Boolean, offset: Int, firstTimeStamp: Long, endTimeStamp: Long): String {
        val json = JSONObject()
        json.put("kugouId", UserInfoHelper.getUserId()) //当前用户酷狗ID
        json.put("roomId", fxRoomId) //房间id
        json.put("tagId", -1) // 房间主分类，不使用可以上传-1
        json.put("from", 2) // 请固定为2
        json.put("state", 3) // 请固定为3
        json.put("videoAppid", KuqunFacade.getAppVersionCode()) //酷狗直播app当前版本号
        json.put("platform", KuqunFacade.getAppId())
        json.put("pkType", 9) //请固定上传9

        val recgResult = JSONObject()
        recgResult.put("recgType", 56) // 听辨识接口方式调用请上传56
        recgResult.put("type", if (emptyRoom) 0 else 1) //判断是否空房间，0：空房间，1：有声音
        recgResult.put("status", 1) //返回结果有效状态，1：有效，2：无效
        // Adds the local-minus-server offset to the detector timestamp: offset 500 with first
        // 1,002,500 gives 1,003,000.
        recgResult.put("startPcTime", timeOffset + firstTimeStamp) //传入SDK的开始时间戳（后台时间戳，毫秒）
        recgResult.put("endPcTime", timeOffset + endTimeStamp) //传入SDK的结束时间戳（后台时间戳，毫秒）
        // Integer division to seconds truncates: 1,002,500 becomes 1002.
        recgResult.put("startUxTime", firstTimeStamp / 1000) //传入SDK的开始时间戳（东八时区）
        recgResult.put("endUxTime", endTimeStamp / 1000) //传入SDK的结束时间戳（东八时区）
        recgResult.put("sdkRet", 1) // 当前上报接口该字段固定为1
        json.put("recgResult", recgResult)
        // Returned as a string because MicReportManager receives the payload as text.
        return json.toString()
    }

    companion object {
        private const val TAG = "SpeechCheckManager"
    }
}
