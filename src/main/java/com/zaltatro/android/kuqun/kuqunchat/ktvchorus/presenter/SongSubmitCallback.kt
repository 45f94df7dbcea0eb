package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.common.app.AppContext
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

class SongSubmitCallback : NetworkCallbacks.ResponseCallback<SimpleBooleanEntity>() {
    override fun onSuccess(entity: SimpleBooleanEntity?) {
        if (entity != null && entity.result) {
            return
        }
        AppContext.showToast("")
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
        AppContext.showToast(if (TextUtils.isEmpty(errorMessage)) "" else errorMessage)
    }

    override fun onNetworkError() {
        AppContext.showToast("")
    }
}
