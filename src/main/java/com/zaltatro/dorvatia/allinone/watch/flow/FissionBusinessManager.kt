/*
 * Decides, after login, which fission popup to show. It asks the server for the user's invite
 * code. When a code comes back, the red-packet dialog is shown five seconds later. Otherwise, on
 * the configured app channel, the invitation-code dialog is shown first. Every branch ends in
 * postShowDialog, either directly or through the invitation dialog's dismiss callback, so the
 * red-packet dialog is always the last step. Delayed posts go to a main-looper handler, and
 * destroy clears them along with both lazily created dialogs.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.flow.protocol.FissionInviteCodeEntity

class FissionBusinessManager(
    activity: Activity
) : Delegate(activity) {
    /**
     * Main-looper handler, so the delayed showFissionDialog runs on the UI thread; destroy removes
     * its pending posts so nothing shows after teardown.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var fissionDialog: DeliveryRedPacketDialogDelegate? = null
    private var invitationDialog: FissionInvitationCodeDialogDelegate? = null
    private var lastCheckTime = 0L

    companion object {}

    override fun needsEventBus(): Boolean = false

    override fun destroy() {
        super.destroy()
        mHandler.removeCallbacksAndMessages(null)
        fissionDialog?.destroy()
        invitationDialog?.destroy()
    }

    /**
     * Returns silently for guest users, when the fission popup switch is off, or when not logged
     * in; only after all three checks pass does it make the network request.
     */
    fun startFlow() {
        if (GlobalUser.isGuestUser()) {
            return
        }
        if (!FAConstant.isFissionPopViewOpen()) {
            return
        }
        if (!GlobalUser.isLoggedIn()) {
            return
        }
        requestInviteCode()
    }

    private fun requestInviteCode() {
        FissionDiversionApi.requestInviteCode(object : NetworkCallbacks.ObjectCallback<FissionInviteCodeEntity?>() {
            public override fun onSuccess(entity: FissionInviteCodeEntity?) {
                // Stops once the activity is gone, so no dialog is built on a dead window.
                if (isActivityUnavailable()) return
                if (AppLog.isLoggable()) {
                    AppLog.debug("FissionBusinessManager", "onSuccess result = $entity")
                }
                // Without an invite code the user may still enter one, if from the target channel
                val shouldSkip = entity == null || entity.inviteCode.isNullOrEmpty()
                if (shouldSkip) {
                    checkTargetChannel()
                } else {
                    postShowDialog()
                }
            }

            public override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable()) return
                if (AppLog.isLoggable()) {
                    AppLog.debug("FissionBusinessManager", "onFail errorCode = $errorCode, errorMessage = $errorMessage")
                }
                checkTargetChannel()
            }

            public override fun onNetworkError() {
                // A network error is handled as a failure with code -1, so it also falls through
                // to the channel check.
                onFail(-1, "")
            }
        })
    }

    private fun checkTargetChannel() {
        val targetChannelId = FAConstant.getFissionInviteCodeChannelId()
        if (AppLog.isLoggable()) {
            AppLog.debug("FissionBusinessManager", "checkTargetChannel channelId = $targetChannelId, app channel id = ${AppFacade.getChannelId()}")
        }
        // Only the configured app channel gets the invitation code dialog
        if (targetChannelId <= 0 || targetChannelId != AppFacade.getChannelId()) {
            // Example: a configured id of 0, or an id of 12 against an app channel of 7, skips the
            // invitation dialog and posts the red-packet dialog directly.
            postShowDialog()
            return
        }
        showInvitationCodeDialog()
    }

    private fun showInvitationCodeDialog() {
        if (invitationDialog == null) {
            // The callback chains the red-packet dialog after the invitation dialog closes, and
            // also after showInvitationDialog returns early.
            invitationDialog = FissionInvitationCodeDialogDelegate(getActivity()) {
                if (!isActivityUnavailable()) {
                    postShowDialog()
                }
            }
        }
        lastCheckTime = System.currentTimeMillis()
        invitationDialog?.showInvitationDialog()
    }

    /**
     * Defaults to a 5000 ms delay; each call posts a new runnable, and only destroy cancels them.
     */
    private fun postShowDialog(delay: Long = 5000L) {
        mHandler.postDelayed({ showFissionDialog() }, delay)
    }

    private fun showFissionDialog() {
        // Created on first use and reused by later calls.
        if (fissionDialog == null) {
            fissionDialog = DeliveryRedPacketDialogDelegate(getActivity())
        }
        fissionDialog?.scheduleShow()
    }

}
