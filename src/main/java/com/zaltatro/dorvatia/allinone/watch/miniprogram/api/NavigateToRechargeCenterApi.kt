/*
 * Handles "navigateToRechargeCenter" by opening the charge dialog on the application context. The
 * callback is never invoked, and an unknown app or missing mpInfo ends the call silently.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import org.json.JSONObject

class NavigateToRechargeCenterApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject?, callback: ApiCallback<Any>?) {
        params?.let {
            val appId = it.optString("api_app_id") ?: return@let
            val app = FampManager.getInstance().getApp(appId)
            val info = app?.context?.mpInfo ?: return@let
            // For example, layoutType 4 with isPortrait false gives landscape; layoutType 4 in
            // portrait, or any other type, gives setLandscape(false).
            val isMiniLandscape = (info.layoutType == 4) && !info.isPortrait
            openRechargeCenter(isMiniLandscape)
        }
    }

    private fun openRechargeCenter(isMiniLandscape: Boolean) {
        ChargeDialogBuilder.create(DorvatiaRouter.getApplication())
            .setLandscape(isMiniLandscape)
            .show()
    }

    override fun getApiName(): String {
        return "navigateToRechargeCenter"
    }
}
