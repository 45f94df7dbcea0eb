package com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserEvent
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerProtocolManager
import kotlin.jvm.JvmStatic

/**
 * 小游戏运行状态检查
 */
object ZombieKillerRunStatusChecker {

    interface RunStatusCallback {
        fun onResult(runStatus: Boolean)
    }

    @JvmStatic
    fun checkRunStatus(
        isAnchor: Boolean,
        appId: String,
        callBack: RunStatusCallback
    ) {
        if (!ZombieKillerHelper.isNotifyEnabled() || isAnchor || TextUtils.isEmpty(appId) || appId != FAConstant.getPlantZombiesAppId()) {
            callBack.onResult(false)
            return
        }
        ZombieKillerProtocolManager.requestRunStatus(object :
            NetworkCallbacks.ObjectCallback<ZombieKillerProtocolManager.RunStatusEntity>() {
            override fun onSuccess(entity: ZombieKillerProtocolManager.RunStatusEntity?) {
                if (entity != null && entity.status == 0 && !TextUtils.isEmpty(entity.url)) {
                    EventBus2.getDefault()
                        .post(BrowserEvent(true))
                    val params = WebDialogParams.parseParamsByUrl(entity.url, false)
                    params.display = 1
                    EventBus2.getDefault()
                        .post(GetCommonWebUrlEvent(entity.url, params))
                    callBack.onResult(true)
                    return
                }
                callBack.onResult(false)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (errorCode != null && errorCode == 0) {
                    callBack.onResult(false)
                    return
                }
                if (!(TextUtils.isEmpty(errorMessage))) {
                    FxToast.show(AppFacade.getApplication(), errorMessage)
                }
                callBack.onResult(true)
            }

            override fun onNetworkError() {
                onFail(-1, "")
            }
        })
    }
}
