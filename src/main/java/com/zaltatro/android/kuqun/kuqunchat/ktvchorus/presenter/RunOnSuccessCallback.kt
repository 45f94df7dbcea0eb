package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

class RunOnSuccessCallback(private val runnable: Runnable) :
    NetworkCallbacks.ResponseCallback<SimpleBooleanEntity>() {
    override fun onSuccess(entity: SimpleBooleanEntity?) {
        if (entity != null && entity.result) {
            runnable.run()
        }
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
    }

    override fun onNetworkError() {
    }
}
