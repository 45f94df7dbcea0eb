/*
 * Runs a mic check for the voice room: it stores the caller's callback, posts YSMPMicCheckEvent on
 * EventBus and later passes a boolean result to that callback. A failed LinkMicResultEvent reports
 * false, while success arrives only through reportCheckResult.
 */
package com.zaltatro.dorvatia.modul.yusheng.micheck

import android.content.Context
import com.zaltatro.android.kuqun.kuqunchat.linklive.event.LinkMicResultEvent
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger
import com.zaltatro.dorvatia.modules.famp.provider.FAMPAppContextWrapper
import com.zaltatro.dorvatia.modules.famp.provider.context.IFAMPAPPContextProvider
import com.zaltatro.yusheng.miniprogram.event.YSMPMicCheckEvent
import de.greenrobot.event.EventBus

object YSMicChecker {

    /**
     * Holds only the latest callback; a new startMicCheck replaces any earlier one.
     */
    private var pendingCallback: IFAMPAPPContextProvider.Callback? = null

    /**
     * Runs on first access to the object, so event registration happens before the first check
     * starts.
     */
    init {
        FAMPAppContextWrapper.registerEvent(this)
    }

    /**
     * 开始语音房的自定义连麦检测
     */
    fun startMicCheck(context: Context, callback: IFAMPAPPContextProvider.Callback) {
        Logger.debug("FAMP", "YSMicChecker customMicCheck")
        pendingCallback = callback
        EventBus.getDefault().post(YSMPMicCheckEvent())
    }

    /**
     * 回调连麦检测结果
     */
    fun reportCheckResult(result: Boolean) {
        val callback = pendingCallback
        Logger.debug("FAMP", "YSMicChecker checkResult result:${result}")
        if (result) {
            callback?.onSuccess()
        } else {
            callback?.onFail()
        }
    }

    fun onEventMainThread(event: LinkMicResultEvent?) {
        Logger.debug("FAMP", "YSMicChecker onEvent LinkMicResultEvent")
        if (event != null) {
            // Successful link results are ignored here.
            if (!event.result) {
                Logger.debug("FAMP", "YSMicChecker onEvent LinkMicResultEvent fail step:${event.failStep}")
                reportCheckResult(false)
            }
        }
    }
}
