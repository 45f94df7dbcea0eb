/*
 * Asks a remote service whether the logged-in user has a captain task, keeps the answer in
 * taskActive and h5Url, and reports it to an optional TaskCallback. checkTaskPower allows one
 * request at a time, guarded by requesting. On success, state is updated and the callback fires
 * only when availability flips. Failures and network errors reset the state and always report
 * false.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper

import android.text.TextUtils
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.allinone.adapter.AdapterManager

class YSCaptainTaskHelper(val callback: TaskCallback?) {

    interface TaskCallback {
        fun onResult(hasTask: Boolean)
    }

    data class CaptainTaskEntry(
        var result: Boolean,
        var h5Url: String?
    ) : BaseEntity

    private var taskActive = false
    var h5Url: String? = null
    private var requesting = false

    /**
     * Also rechecks login on each read, so it turns false after logout without a new request.
     */
    val isTaskAvailable: Boolean
        get() = taskActive && !h5Url.isNullOrEmpty() && YSFacade.isLoggedIn()

    fun checkTaskPower() {
        // Returns silently while a request is pending or when logged out; the callback is not
        // invoked in either case.
        if (requesting) return
        if (!YSFacade.isLoggedIn()) return
        requesting = true
        AdapterManager.getFactory().getNetworkAdapter().getAgentA()
            .setUrl("https://api.service.example/fxgroup/startask/dayTaskService/checkHasPower")
            .addParam("kugouId", YSFacade.refresh())
            .addParam("token", YSFacade.getToken())
            .addParam("appId", KuqunFacade.getAppVersionCode())
            .addParam("time", System.currentTimeMillis())
            .execute(object : ObjectCallback<CaptainTaskEntry>() {
                override fun onSuccess(entry: CaptainTaskEntry?) {
                    requesting = false
                    val available = entry != null && entry.result && !TextUtils.isEmpty(entry.h5Url)
                    // Compares the old flag with the new one, so a repeated true or repeated false
                    // result stays quiet.
                    val changed = taskActive != available
                    h5Url = entry?.h5Url
                    taskActive = available
                    // Only notify when availability actually changed
                    if (changed) {
                        callback?.onResult(isTaskAvailable)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    reset()
                    callback?.onResult(false)
                }

                override fun onNetworkError() {
                    onFail(0, "")
                }
            })
    }

    /**
     * Clears requesting so a new check can start, and sets h5Url to an empty string, which makes
     * isTaskAvailable false.
     */
    fun reset() {
        requesting = false
        taskActive = false
        h5Url = ""
    }
}
