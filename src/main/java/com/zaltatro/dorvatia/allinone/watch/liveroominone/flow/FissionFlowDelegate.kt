/*
 * Listens for diversion-source and recharge-status events and, when the activity is usable and a
 * user is logged in, sends an enable request to the fission diversion endpoint. Both handlers go
 * through reportDiversion, which first asks shouldReport: the per-user preference flag must be
 * unset and the FAConstant share-dialog switch must be on. A successful response writes the flag
 * and logs a statistics event tagged room or recharge. A failure leaves the flag unset, so a later
 * qualifying event sends the request again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow

import android.app.Activity
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeStatusEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DiversionSourceEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate

class FissionFlowDelegate(
    activity: Activity,
    delegateManager: DelegateManager,
    liveRoomHost: LiveRoomHost
) : SharedComponentMediaDelegate(activity, delegateManager, liveRoomHost) {

    override fun onDestroy2() {

    }

    fun onEventMainThread(event: DiversionSourceEvent) {
        if (isActivityUnavailable() || !GlobalUser.isLoggedIn()) {
            return
        }
        // Only sources 1 and 2 are handled here; sources 3, 4 and 5 are left to
        // FlowActionReportDelegate.
        if (event.source == 1 || event.source == 2) {
            reportDiversion(event)
        }
    }

    fun onEventMainThread(event: RechargeStatusEvent) {
        if (isActivityUnavailable() || !GlobalUser.isLoggedIn()) {
            return
        }
        // A recharge that is neither auto-renewed nor the first one is reported as source 2, so
        // its statistics reason becomes recharge.
        if (!event.autoRenew && !event.firstTime) {
            reportDiversion(DiversionSourceEvent(2))
        }
    }

    fun shouldReport(): Boolean {
        // The key is the user id followed by a fixed suffix, so each account keeps its own flag;
        // for example, user 42 reads 42SP_KEY_HAD_REPORTED.
        val key = "${GlobalUser.getUserId()}SP_KEY_HAD_REPORTED"
        return !(SpUtils.get(activity, key, false) as Boolean) && FAConstant.isShareWxMiniprogramDialogOpen()
    }

    fun reportDiversion(event: DiversionSourceEvent) {
        if (!shouldReport()) {
            return
        }
        HttpClientFactory.newLongClient().setRetryCount(0)
            .setUrl("https://api.service.example/flow/fx_flow_activity/fission_diversion/enable")
            .setRequestType(HttpRequestType.FISSION_DIVERSION_ENABLE).build()
            .enqueue(object : ResponseCallback<String> {
                override fun onSuccess(response: NetResponse<String>?) {
                    // The flag is set only after success, so shouldReport keeps passing until a
                    // response arrives.
                    SpUtils.put(
                        activity, "${GlobalUser.getUserId()}SP_KEY_HAD_REPORTED", true
                    )
                    // The empty reason can only come from a direct call with another source, since
                    // this class's handlers pass only 1 or 2.
                    val reason = when (event.source) {
                        1 -> "room"
                        2 -> "recharge"
                        else -> ""
                    }
                    StatisticsEvents.onEvent(context, "fx_share_fission_enable", reason)
                }

                override fun onFailure(response: NetResponse<String>?) {

                }
            })
    }

    companion object {
    }
}
