package com.zaltatro.dorvatia.follow

import android.app.Activity
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.follow.entity.RewardGiftInfoEntity

/**
 * Shows the result of a reward sent from the follow list (RewardGiftDialog, built on the first
 * show and reused). When the dialog closes the callback refreshes the list, whose intimacy values
 * the reward changed.
 */
class RewardGiftHelper(private val activity: Activity?, private val host: LiveRoomHost?) {

    interface Callback {
        fun onRefresh()
    }

    private var callback: Callback? = null

    private var dialog: RewardGiftDialog? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun show(info: CategoryAnchorInfo, giftInfo: RewardGiftInfoEntity, intimacyCount: Long) {
        val currentActivity = activity ?: return
        if (currentActivity.isFinishing) {
            return
        }
        val rewardDialog = dialog ?: RewardGiftDialog(currentActivity, host).also {
            it.dismissCallback = object : RewardGiftDialog.DismissCallback {
                override fun onDismiss2() {
                    callback?.onRefresh()
                }
            }
            dialog = it
        }
        rewardDialog.show(info, giftInfo, intimacyCount)
    }

    /** Destroys the dialog (a later show builds a new one) and drops the callback. */
    fun release() {
        dialog?.destroy()
        dialog = null
        callback = null
    }
}
