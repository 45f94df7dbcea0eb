/*
 * Times how long the user stays in a live room and reports the stay to a star-service endpoint.
 * startStayTimer records the start and arms a 10-second Handler message. When that message fires,
 * or when stopStayTimer runs earlier, checkAndReport computes the duration and asks the enable
 * endpoint whether reporting is on. Only an answer of enable == 1 posts the JSON stay log. A
 * non-zero stayStartTime means a stay is being timed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.Header
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject

object StayRoomReportHelper {
    /**
     * This must come from SystemClock.elapsedRealtime, because checkAndReport subtracts it from
     * that clock.
     */
    private var stayStartTime = 0L
    
    /**
     * The handler is built on first use with the no-argument Handler constructor, so that first
     * access needs a thread with a Looper.
     */
    val mHandler: Handler by lazy { StayReportHandler() }
    
    fun startStayTimer(startTime: Long) {
        if (canReport()) {
            stayStartTime = startTime
            // Clearing a pending message means a repeated start restarts the 10-second window
            // instead of queuing two reports.
            mHandler.removeMessages(1001)
            // the stay is reported once it lasts 10 seconds
            mHandler.sendEmptyMessageDelayed(1001, 10000)
        }
    }
    
    fun stopStayTimer() {
        // Acts only while the message is still pending; once it has fired, the stay was already
        // handled and stayStartTime is 0.
        if (stayStartTime > 0 && mHandler.hasMessages(1001)) {
            mHandler.removeMessages(1001)
            if (canReport()) {
                checkAndReport()
            } else {
                // The stay is dropped without a report when canReport is false at stop time.
                stayStartTime = 0
            }
        }
    }
    
    private fun canReport(): Boolean {
        return !LiveRoomInOneStaticCache.isClanPkChatActive() && !LiveRoomInOneStaticCache.isPkGiftShown() && !LiveRoomInOneStaticCache.isHourlyRankAreaOn() && !LiveRoomInOneStaticCache.isClanPkLogoShown()
    }
    
    private fun checkAndReport() {
        val startTime = stayStartTime
        // For example, a start at 5000 and a stop at 8000 elapsed milliseconds gives a 3000 ms
        // stay.
        val stayDuration = SystemClock.elapsedRealtime() - startTime
        stayStartTime = 0
        val enterRoomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo()
        if (enterRoomInfo != null) {
            val normalRoomInfo = enterRoomInfo.normalRoomInfo
            if (normalRoomInfo != null) {
                // The enable check uses getKugouId2; without enter-room info or its
                // normalRoomInfo, nothing is sent.
                checkStayEnable(LiveRoomInOneStaticCache.getKugouId2(), StayEnableCallback(stayDuration, normalRoomInfo))
            }
        }
    }
    
    private fun reportStayLog(duration: Long, normalRoomInfo: LiveRoomInOneEnterRoomInfo.NormalRoomInfo) {
        val jSONObject = JSONObject()
        try {
            // userKugouId is added only for a logged-in user, and coverUrl below only when imgPath
            // is non-empty.
            if (GlobalUser.isLogin()) {
                jSONObject.putOpt("userKugouId", GlobalUser.getKugouId())
            }
            jSONObject.putOpt("starKugouId", normalRoomInfo.kugouId)
            jSONObject.putOpt("stayDuration", duration)
            if (!TextUtils.isEmpty(normalRoomInfo.imgPath)) {
                jSONObject.putOpt("coverUrl", normalRoomInfo.imgPath)
            }
            jSONObject.putOpt("deviceId", AppFacade.getFxDeviceId())
            // fromCarrier is 1 in Dorvatia mode and 0 otherwise.
            jSONObject.putOpt("fromCarrier", if (CoreProvider.isDorvatiaMode()) 1 else 0)
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        // If a JSON error occurs above, the log is still sent with whatever fields were added
        // before it.
        HttpClientFactory.newDefaultClient().configKey(FxConfigKey("api.fx.platform_star.live_room_stay_report_log", "")).url("https://star-service.example/platform/star/live/roomStay/reportLog").post().entity(StringEntity(jSONObject.toString(), "utf-8")).headers(*getRequestHeaders()).request(ReportLogCallback())
    }
    
    class ReportLogCallback () : BaseStringCallback() {
        override fun onSuccess(str: String?) {
            AppLog.debug("StayRoomReportHelper", "onSuccess: " + str)
        }
        
        override fun onFail(errorCode: Int?, errorMessage: String?) {
            AppLog.debug("StayRoomReportHelper", "onFail: errorCode = " + errorCode + ", errorMessage = " + errorMessage)
        }
        
        override fun onNetworkError() {}
    }
    
    fun getRequestHeaders(): Array<Header> {
        return arrayOf<Header>(BasicHeader("Content-Type", "application/json"), BasicHeader("appId", AppFacade.getAppId().toString()))
    }
    
    fun checkStayEnable(starKugouId: Long, callback: BaseStringCallback) {
        // The _t parameter carries the current wall-clock millis, so each request URL differs.
        HttpClientFactory.newDefaultClient().url("https://star-service.example/platform/star/live/roomStay/enable").configKey(FxConfigKey("api.fx.platform_star.live_room_stay_enable", "")).header(BasicHeader("appId", AppFacade.getAppId().toString())).param("starKugouId", starKugouId).param("_t", System.currentTimeMillis()).get().request(callback)
    }
    
    class StayReportHandler () : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (message.what == 1001) {
                checkAndReport()
            }
        }
    }

    class StayEnableCallback(private val duration: Long, private val info: LiveRoomInOneEnterRoomInfo.NormalRoomInfo) : BaseStringCallback() {
        override fun onSuccess(str: String?) {
            try {
                if (str != null) {
                    // A missing enable field, or one that can't be read as an int, throws
                    // JSONException, which is caught, so no log is sent.
                    if (org.json.JSONObject(str).getInt("enable") == 1) {
                        reportStayLog(duration, info)
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            }

        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {}

        override fun onNetworkError() {}
    }

}
