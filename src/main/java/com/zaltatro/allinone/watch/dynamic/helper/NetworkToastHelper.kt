/*
 * Shows network toasts only when the device is on a non-Wi-Fi connection and the request protocol
 * is not in proxy mode. registerReceiver adds a listener to LifeCycleManager. On each network
 * change, that listener shows the long tip, or the short error toast when isSuppressed is set.
 * unregisterReceiver removes the listener. The listener holds the helper only weakly, so it does
 * nothing once the helper has been collected.
 */
package com.zaltatro.allinone.watch.dynamic.helper

import android.net.NetworkInfo
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils
import java.lang.ref.WeakReference

class NetworkToastHelper {

    private var toastShown = false
    private var receiver: NetworkChangeReceiver? = null
    var isSuppressed: Boolean = false

    fun notifyNoNetwork(force: Boolean) {
        // The long tip appears once per helper unless force is true; the listener always passes
        // true.
        if (!toastShown || force) {
            val app = AppFacade.getApplication()
            if (!NetworkUtils.isWifi(app) && NetworkUtils.isNetworkAvailable(app)) {
                if (BaseHttpRequest.getStaticRequestProtocol().isProxyMode()) {
                    return
                }
                FxToast.show(app, AppResources.StringIds.networkTip, Toast.LENGTH_LONG)
                toastShown = true
            }
        }
    }

    fun showNetworkError() {
        val app = AppFacade.getApplication()
        if (!NetworkUtils.isWifi(app) && NetworkUtils.isNetworkAvailable(app)) {
            if (BaseHttpRequest.getStaticRequestProtocol().isProxyMode()) {
                return
            }
            FxToast.showShort(app, AppResources.StringIds.networkErrorTip)
        }
    }

    fun registerReceiver() {
        if (receiver == null) {
            receiver = NetworkChangeReceiver(this)
        }
        // The same receiver instance is reused, so unregisterReceiver removes the one that was
        // added.
        receiver?.let {
            LifeCycleManager.getInstance().addAppStateListener(it)
        }
    }

    fun unregisterReceiver() {
        receiver?.let {
            LifeCycleManager.getInstance().removeAppStateListener(it)
        }
    }

    private class NetworkChangeReceiver(helper: NetworkToastHelper) : AppStateListener() {

        /**
         * A weak reference keeps the app-level listener list from holding the helper alive.
         */
        private val helperRef = WeakReference(helper)

        override fun onNetworkChanged(networkInfo: NetworkInfo?) {
            super.onNetworkChanged(networkInfo)
            helperRef.get()?.let { h ->
                if (h.isSuppressed) {
                    h.showNetworkError()
                } else {
                    h.notifyNoNetwork(true)
                }
            }
        }
    }

    companion object {
    }
}
