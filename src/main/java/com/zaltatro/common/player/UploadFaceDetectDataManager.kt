/*
 * Gathers face-detection counts during a live stream and reports them every uploadInterval seconds
 * through MicReportManager, using server-corrected timestamps. start() checks the live mode, the
 * interval and the selected tag, then registers for face updates and creates the JSON holders and
 * a main-looper handler that fires message 1 on each tick. Face updates are posted to that same
 * handler, so faceCount and startPcTime change on the main thread in sequence with uploadFaceData.
 * requestServerTime records elapsedRealtime before asking for server time, and later time reads
 * add the time elapsed since then. onDestroy stops the timer, unregisters and resets all state.
 */
package com.zaltatro.common.player

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.SparseIntArray
import com.google.gson.JsonElement
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity
import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult
import com.zaltatro.dorvatia.allinone.base.detect.result.FaceUpdateListener
import com.zaltatro.dorvatia.allinone.base.detect.result.FaceUpdateRegistry
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.common.protocol.time.ServerTimeProtocol
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.report.MicReportManager
import com.zaltatro.dorvatia.mic.MicHelper
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveTagController
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.SoftReference
import java.nio.charset.Charset

object UploadFaceDetectDataManager : FaceUpdateListener {

    // 如果联网请求时间超过该阈值，则不处理连网结果
    private const val GET_SERVER_TIME_TIMEOUT = 10 * 1000L

    /** 是否已校对过服务器时间  */
    private var timeSynced = false

    /** 服务器基础时间  */
    private var serverBaseTime: Long = 0

    /** 记录一次上报区间的开始时间  */
    private var startUxTime: Long = 0

    /** 记录一次上报区间的结束时间  */
    private var endUxTime: Long = 0

    /** 基于最后一次校对服务器时间时的本地系统自启动后经过的时间，单位毫秒  */
    private var clientBaseTime: Long = 0

    /** 客户端定义的开始时间，该时间为有人脸出现的开始时间  */
    private var startPcTime: Long = 0

    /** 在上报区间人脸的最大数量  */
    private var faceCount = -1


    /** 上报逻辑处理的handler  */
    private var uploadHandler: FaceDetectHandler? = null

    /**
     * Reused for every report, with the same keys overwritten on each tick; it is null before
     * start and after resetState, and then the guarded puts do nothing.
     */
    private var requestJson: JSONObject? = null

    private var faceDataJson: JSONObject? = null

    private var faceArray: JSONArray? = null

    /**
     * Recognition type for the current tag, looked up in supportedTags; 0 means the tag is not
     * supported.
     */
    private var recognitionType = 0

    private var tagId = 0

    /**
     * Maps tagId to recognition type. SparseIntArray returns 0 for missing keys, which start()
     * treats as unsupported.
     */
    private val supportedTags = SparseIntArray()

    /** 人脸识别上报间隔，单位秒，如果不上报可设置为0或小于0 */
    private var uploadInterval = 5

    /**
     * Calling stopUploadTimer first means a repeated start never leaves two timers or a double
     * registration. Every early return leaves the manager unregistered and with no tick scheduled.
     */
    fun start() {
        stopUploadTimer()
        if (MobileLiveStaticCache.isMicLocked() || MobileLiveStaticCache.isLiveModeSpecial()) {
            if (AppLog.printLog) {
                AppLog.error(
                    "UploadFaceDetectDataManager",
                    "虚拟开播和游戏开播不需要人脸识别"
                )
            }
            return
        }
        if (uploadInterval <= 0) {
            if (AppLog.printLog) {
                AppLog.error(
                    "UploadFaceDetectDataManager",
                    "启动配置定时器间隔时间小于等于0，不开启定时上报"
                )
            }
            return
        }
        // With no selected tag, tagId is 0, the lookup gives 0 and start stops; only 7051 maps to
        // a non-zero type (100).
        tagId = MobileLiveTagController.getSelectedTag()?.tagId ?: 0
        recognitionType = supportedTags[tagId]
        if (recognitionType == 0) {
            if (AppLog.printLog) {
                AppLog.error(
                    "UploadFaceDetectDataManager",
                    "不支持人脸识别上报的标签，tagId:$tagId"
                )
            }
            return
        }
        if (AppLog.printLog) {
            AppLog.debug(
                "UploadFaceDetectDataManager",
                "开启定时上报"
            )
        }
        FaceUpdateRegistry.getInstance().register(this)

        requestJson = JSONObject()
        faceDataJson = JSONObject()
        faceArray = JSONArray()
        if (uploadHandler == null) {
            uploadHandler = FaceDetectHandler(this)
        }
        // Anchors the first report window at start time, so the first tick covers start to first
        // upload.
        startUxTime = getServerTimeSeconds()
        // With uploadInterval 5, the first upload fires after 5000 ms.
        uploadHandler?.sendEmptyMessageDelayed(1, uploadInterval * 1000L)
    }

    private fun stopUploadTimer() {
        // Passing null removes both the pending tick and any queued FaceUpdateTask.
        uploadHandler?.removeCallbacksAndMessages(null)
        FaceUpdateRegistry.getInstance().unregister(this)
    }

    override fun onFaceUpdate(result: DetectResult?) {
        if (AppLog.printLog) {
            AppLog.debug("UploadFaceDetectDataManager", "onFaceUpdate faceInfo：${result?.faceCount ?: 0}")
        }
        // Hands the result to the handler instead of touching faceCount here, so updates are
        // applied in order with uploads; the result is dropped while no handler exists.
        uploadHandler?.post(
            FaceUpdateTask(
                result
            )
        )
    }

    /**
     * Example: serverBaseTime 1000 s and 2500 ms elapsed since clientBaseTime gives 1000 + 2 =
     * 1002, because integer division truncates. Without a sync it uses the device wall clock.
     */
    private fun getServerTimeSeconds(): Long {
        return if (serverBaseTime > 0) {
            // 距离校对服务器时间时经过的毫秒数
            val intervalMs = SystemClock.elapsedRealtime() - clientBaseTime
            serverBaseTime + intervalMs / 1000
        } else {
            System.currentTimeMillis() / 1000
        }
    }

    /**
     * Same example in milliseconds: 1,000,000 + 2500 = 1,002,500.
     */
    private fun getServerTimeMillis(): Long {
        return if (serverBaseTime > 0) {
            // 距离校对服务器时间时经过的毫秒数
            val intervalMs = SystemClock.elapsedRealtime() - clientBaseTime
            serverBaseTime * 1000 + intervalMs
        } else {
            System.currentTimeMillis()
        }
    }

    private fun uploadFaceData() {
        // With no logged-in user the whole report is skipped and startUxTime is not advanced, so
        // the next window also covers this one.
        val user = SessionState.getUserInfo() ?: return
        val userId = SessionState.getUserId()
        val roomId = user.roomId
        try {
            requestJson?.put("kugouId", userId)
            requestJson?.put("roomId", roomId)
            requestJson?.put("state", "3")
            requestJson?.put("from", "2")
            requestJson?.put("tagId", tagId)
            requestJson?.put("videoAppId", MicHelper.APP_ID)
            requestJson?.put("platform", AppFacade.getPlatform())
            endUxTime = getServerTimeSeconds()
            // No face update arrived in this window, so the face start time falls back to the
            // window start in milliseconds.
            if (startPcTime == 0L) {
                startPcTime = startUxTime * 1000L
            }
            faceDataJson?.put("startPcTime", startPcTime)
            faceDataJson?.put("endPcTime", getServerTimeMillis())
            faceDataJson?.put("startUxTime", startUxTime)
            faceDataJson?.put("endUxTime", endUxTime)
            faceDataJson?.put("score", 1)
            // faceCount -1 means no update this window, so it is reported as 0 faces with type 0;
            // any face gives type 1.
            val faceNum = if (faceCount >= 0) faceCount else 0
            faceDataJson?.put("faceNum", faceNum)
            val type = if (faceNum > 0) 1 else 0
            faceDataJson?.put("type", type)
            if (AppLog.printLog) {
                AppLog.debug("UploadFaceDetectDataManager", "faceNum:$faceCount")
            }
            val bussJsonArray = JSONArray()
            bussJsonArray.put(1)
            faceDataJson?.put("bussType", bussJsonArray)
            faceDataJson?.put("recgType", recognitionType)
            faceDataJson?.put("status", 1)
            faceDataJson?.put("sdkRet", 1)
            requestJson?.put("pkType", getPkType())
            requestJson?.put("recgResult", faceDataJson)
            MicReportManager.getInstance().report(12, requestJson.toString())
            // The next window starts where this one ended. Clearing startPcTime lets the next
            // report fall back to startUxTime unless a face update sets it.
            startUxTime = endUxTime
            startPcTime = 0
            if (AppLog.printLog) {
                AppLog.debug("UploadFaceDetectDataManager", "uploadFaceData:$requestJson")
            }
            faceCount = -1
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun getPkType(): String {
        // Connect-mic takes priority over art PK when both are active.
        return if (MobileLiveStaticCache.isConnectMicOpen()) {
            "4"
        } else if (MobileLiveStaticCache.hasArtPk()) {
            "3"
        } else {
            "0"
        }
    }

    /**
     * Syncs at most once successfully. timeSynced is set only for a valid time, so failed or slow
     * requests let a later call retry. clientBaseTime is captured before sending, so elapsed time
     * is measured from the request.
     */
    fun requestServerTime() {
        if (MobileLiveStaticCache.isMicLocked() || MobileLiveStaticCache.isLiveModeSpecial()) {
            return
        }
        if (timeSynced) { // 如果已校对过服务器时间则不再请求，避免重复请求
            return
        }

        clientBaseTime = SystemClock.elapsedRealtime()
        try {
            val protocol = ServerTimeProtocol(ApplicationController.getContext())
            protocol.request(ServerTimeCallback())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Nulling the handler makes the next start build a new one. resetState clears timeSynced, so
     * requestServerTime will request again.
     */
    fun onDestroy() {
        stopUploadTimer()
        uploadHandler = null
        resetState()
        if (AppLog.printLog) {
            AppLog.debug("UploadFaceDetectDataManager", "onDestroy")
        }
    }

    private fun resetState() {
        serverBaseTime = 0
        startUxTime = 0
        endUxTime = 0
        clientBaseTime = 0
        startPcTime = 0
        timeSynced = false
        faceDataJson = null
        requestJson = null
        faceArray = null
        faceCount = -1
    }

    /**
     * Runs on first access to the object. A configured duration of 0 or less makes start() skip
     * uploads.
     */
    init {
        supportedTags.put(7051, 100)
        uploadInterval = FAConstant.getAnchorGroupLiveDetectDuration()
    }


    private class ServerTimeCallback : BaseStringCallback() {
        override fun onFail(errorCode: Int, errorMessage: String) {
            if (AppLog.printLog) {
                AppLog.error(
                    "UploadFaceDetectDataManager",
                    "onFail: errorCode: $errorCode errorMessage: $errorMessage"
                )
            }
        }

        override fun onNetworkError() {
            if (AppLog.printLog) {
                AppLog.error("UploadFaceDetectDataManager", "onNetworkError")
            }
        }

        override fun onSuccess(data: String) {
            // 不处理回调数据
        }

        override fun onSuccess(response: NetResponse<ResponseEntity<JsonElement?>?>?) {
            // Request round trip in milliseconds, measured from the clientBaseTime recorded in
            // requestServerTime.
            val requestCost =
                SystemClock.elapsedRealtime() - clientBaseTime
            if (AppLog.printLog) {
                AppLog.debug(
                    "UploadFaceDetectDataManager",
                    "onSuccess: $response requestCost: $requestCost"
                )
            }
            val serverResponse = response?.body
            val originalResult = response?.rawBody
            // Ignored when the body or raw bytes are missing or the server code is non-zero;
            // timeSynced stays false.
            if (serverResponse == null || originalResult == null || serverResponse.code != 0) {
                return
            }
            // 请求超过10秒，不进行校对时间处理
            if (requestCost > GET_SERVER_TIME_TIMEOUT) {
                return
            }
            try {
                var jsonResult: String? = String(
                    originalResult,
                    Charset.forName("utf-8")
                )
                val json = JSONObject(jsonResult)
                jsonResult = json.toString()
                // Read as seconds, matching getServerTimeSeconds. optLong gives 0 for a missing
                // key, which keeps the wall-clock fallback and leaves timeSynced false.
                serverBaseTime = json.optLong("time")
                if (AppLog.printLog) {
                    AppLog.debug(
                        "UploadFaceDetectDataManager", "getServerBaseTime: " + serverBaseTime +
                                " jsonResult: " + jsonResult + "，clientBaseTime：" + clientBaseTime
                    )
                }
                if (serverBaseTime > 0) { // 获取有效的服务时间时，才标记为校对服务时间成功
                    timeSynced = true
                }
            } catch (e: Throwable) {
                if (AppLog.printLog) {
                    AppLog.error("UploadFaceDetectDataManager", "requestServerTime fail e:$e")
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps the highest face count in the current window. A null result counts as 0. Example:
     * faceCount -1, then 0 faces raises it to 0, then 2 raises it to 2, then 1 is ignored.
     * startPcTime moves to "now" on every rise, so it marks the latest increase.
     */
    private class FaceUpdateTask(private val detectResult: DetectResult?) :
        Runnable {
        override fun run() {
            if ((detectResult?.faceCount
                    ?: 0) > faceCount
            ) {
                faceCount = detectResult?.faceCount ?: 0
                // 设置客户端定义的开始时间，基于人脸识别回调，记录本接口的调用时间为有人出现
                startPcTime = getServerTimeMillis()
                if (AppLog.printLog) {
                    AppLog.debug(
                        "UploadFaceDetectDataManager",
                        "onFaceUpdate startPcTime：" + startPcTime + "，startUxTime：" + startUxTime
                                + ",clientBaseTime:" + clientBaseTime
                    )
                }
            }
        }

    }

    /**
     * Bound to the main looper, so ticks, face tasks and uploads all run on the main thread.
     */
    private class FaceDetectHandler(manager: UploadFaceDetectDataManager) :
        Handler(Looper.getMainLooper()) {

        private val managerRef: SoftReference<UploadFaceDetectDataManager?> =
            SoftReference<UploadFaceDetectDataManager?>(
                manager
            )

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    val manager = managerRef.get()
                    if (manager != null) {
                        manager.uploadFaceData()
                        // Reset here as well because uploadFaceData can return early or throw
                        // before it clears the count. The reschedule reads the current
                        // uploadInterval on every tick.
                        manager.faceCount = -1
                        sendEmptyMessageDelayed(1, (manager.uploadInterval * 1000L))
                    }
                }
            }
        }
    }
}
