/*
 * Ties pending request handles and an event-bus subscription to the ViewModel's lifetime.
 * Subclasses pass handles to addRequest while active. When the ViewModel is cleared, onCleared
 * sets the destroyed flag, unregisters from the bus, cancels every stored handle and empties the
 * list.
 */
package com.zaltatro.dorvatia.modul.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2

/**
 * @ClassName:BaseViewModel
 * @Package:com.zaltatro.dorvatia.modul.mine.viewmodel
 * @Description: 处理网络请求取消
 */
open class BaseViewModel(application: Application, isNeedBus: Boolean = true) :
    AndroidViewModel(application) {
    private var destroyed = false

    fun isDestroyed() = destroyed

    /**
     * Only grows until onCleared. addRequest drops nulls, so the cancel loop never meets a null.
     */
    private val requests: ArrayList<RequestHandle<*>> = ArrayList()

    init {
        if (isNeedBus) {
            EventBus2.getDefault().register(this)
        }
    }

    fun addRequest(request: RequestHandle<*>?) {
        if (request != null) {
            requests.add(request)
        }
    }

    override fun onCleared() {
        super.onCleared()
        destroyed = true
        EventBus2.getDefault().unregister(this)
        for (request in requests) {
            request.cancel()
        }
        requests.clear()
    }
}
