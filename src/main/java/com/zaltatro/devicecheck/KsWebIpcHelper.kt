/*
 * Routes a face-liveness check between the web process and the main process. In the web process,
 * startFaceDetect forwards the JSON as a "KsFaceAuth" IPC request to the process named after the
 * package. Elsewhere it calls startIdCardVerify, which reads the biz fields and starts the
 * detector. sendFaceResult sends results back over IPC as "KsFaceResult" only when the check came
 * from the web process and the code now runs in the main process. Otherwise it posts a
 * KsResultEvent on the default EventBus through sendResultEvent.
 */
package com.zaltatro.devicecheck

import android.app.Activity
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.LogHelper
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient
import com.zaltatro.facedetect.FaceLivenessDetector
import com.zaltatro.ks.result.KsResultEvent
import de.greenrobot.event.EventBus
import org.json.JSONObject

object KsWebIpcHelper {
    private const val TAG = "ks_sdk"

    fun startFaceDetect(
        activity: Activity,
        json: JSONObject?
    ) {
        if (IpcAvailability.isWebProcess()) {
            LogHelper.logInfo(
                TAG,
                "KsWebIpcHelper: starKsFaceDetect: web\u8fdb\u7a0b\u62c9\u8d77\u65f7\u89c6\u626b\u8138"
            )
            val request = WebIpcClient.createRequest(
                "web",
                "KsFaceAuth"
            )
                .putString("json", json?.toString())
            val context = AppContextHolder.getApplication()
            // The request is addressed to the process whose name equals the package name, which is
            // Android's default name for an app's main process.
            request.send(context.packageName)
        } else {
            LogHelper.logInfo(
                TAG,
                "KsWebIpcHelper: starKsFaceDetect: \u4e3b\u8fdb\u7a0b\u62c9\u8d77\u65f7\u89c6\u626b\u8138"
            )
            startIdCardVerify(false, activity, json)
        }
    }

    fun startIdCardVerify(
        fromWebProcess: Boolean,
        activity: Activity,
        json: JSONObject?
    ) {
        // optString gives an empty string for a missing key, but a null json leaves all three
        // values null, and the detector then gets a null token.
        val bizToken = json?.optString("biz_token")
        val bizNo = json?.optString("biz_no")
        val requestId = json?.optString("request_id")
        // the token value itself is kept out of the log
        val msg = ("KsWebIpcHelper: startKSVerifyIDCard: \u662f\u5426\u4e3b\u8fdb\u7a0b="
                + IpcAvailability.isMainProcess() + " ,fromWebProcess=" + fromWebProcess
                + " ,biz_token=" + (if (bizToken.isNullOrEmpty()) bizToken else "***")
                + " ,biz_no=" + bizNo + " ,request_id=" + requestId)
        AppLog.debug(TAG, msg)
        // Only bizToken reaches the detector; bizNo and requestId are used only for logging.
        FaceLivenessDetector.getInstance().startDetect2(
            fromWebProcess,
            activity,
            bizToken,
            101,
            "",
            ""
        )
    }

    fun sendFaceResult(
        fromWebProcess: Boolean,
        status: Int,
        type: Int,
        errCode: Int,
        errMsg: String,
        token: String,
        data: String
    ) {
        LogHelper.logInfo(
            TAG,
            "KsWebIpcHelper: sendKsFaceResult: fromWebProcess=" + fromWebProcess + " ,\u662f\u5426\u4e3b\u8fdb\u7a0b=" + IpcAvailability.isMainProcess()
        )
        // Both conditions must hold: for example, fromWebProcess true while still running in the
        // web process falls through to a local EventBus event.
        if (fromWebProcess && IpcAvailability.isMainProcess()) {
            LogHelper.logInfo(
                TAG,
                "KsWebIpcHelper: sendKsFaceResult: \u8fd4\u56de\u65f7\u4e16\u626b\u8138\u7ed3\u679c\u7ed9web\u8fdb\u7a0b"
            )
            // The target process name is a fixed literal here, unlike the package-derived name
            // used in startFaceDetect.
            WebIpcClient.createRequest(
                "web",
                "KsFaceResult"
            ).putInt("status", status)
                .putInt("type", type)
                .putInt("errCode", errCode)
                .putString("errMsg", errMsg)
                .putString("token", token)
                .putString("data", data).send("com.zaltatro.dorvatia.lite:web")
        } else {
            LogHelper.logInfo(
                TAG,
                "KsWebIpcHelper: sendKsFaceResult: \u8fd4\u56de\u65f7\u4e16\u626b\u8138\u7ed3\u679c"
            )
            sendResultEvent(status, type, errCode, errMsg, token, data)
        }
    }

    fun sendResultEvent(
        status: Int,
        type: Int,
        errCode: Int,
        errMsg: String,
        token: String,
        data: String
    ) {
        LogHelper.logInfo(
            TAG,
            "KsWebIpcHelper: sendKsResultEvent: \u662f\u5426web\u8fdb\u7a0b=" + IpcAvailability.isWebProcess()
        )
        val event = KsResultEvent()
        event.status = status
        event.type = type
        event.errNo = errCode
        event.errMsg = errMsg
        event.token = token
        event.data = data
        // The default EventBus delivers only to subscribers registered in the current process.
        EventBus.getDefault().post(event)
    }
}
