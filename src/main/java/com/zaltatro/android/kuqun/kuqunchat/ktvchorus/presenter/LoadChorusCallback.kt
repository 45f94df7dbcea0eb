package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

/**
 *
 * 加载合唱回调 */
class LoadChorusCallback(private val callback: (Boolean, KuqunChorusResult?) -> Unit) :
    NetworkCallbacks.ObjectCallback<KuqunChorusResult>() {
    override fun onSuccess(result: KuqunChorusResult?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("kuqunchorus", "加载合唱结果成功")
        }
        callback.invoke(true, result)
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
        callback.invoke(false, null)
        if (KgLog.isLogEnabled()) {
            KgLog.logWarn("kuqunchorus", "$errorMessage")
        }
    }

    override fun onNetworkError() {
        onFail(0, "")
    }
}
