package com.zaltatro.dorvatia.follow.sendgift.presenter

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.follow.entity.FollowGiftInfoEntity
import com.zaltatro.dorvatia.follow.entity.FollowIntimacyInfoEntity
import com.zaltatro.dorvatia.follow.sendgift.dialog.IntimacyUpgradeDialog

/**
 * The fans-card upgrade of the follow list: shows the upgrade panel (IntimacyUpgradeDialog, built
 * on first use) for an anchor and hands its requests to the page: the gift to send, a refresh of
 * the list once an upgrade went through, and a refresh of the coin balance when the server found
 * it too low. A panel open when the page was left is loaded again when the page comes back.
 */
class FollowGiftPresenter(private val activity: Activity?, private val callback: Callback?) {

    interface Callback {
        fun onRefresh()

        fun onCoinChanged(newCoins: Int)

        fun onSendGift(
            roomInfo: CategoryAnchorInfo,
            giftInfo: FollowGiftInfoEntity,
            intimacyInfo: FollowIntimacyInfoEntity,
            callback: (Boolean, String) -> Unit
        )
    }

    private var dialog: IntimacyUpgradeDialog? = null
    private var currentAnchor: CategoryAnchorInfo? = null
    private var reloadOnResume = false

    fun showGiftPanel(anchor: CategoryAnchorInfo?) {
        val host = activity ?: return
        if (anchor == null || host.isFinishing) {
            return
        }
        currentAnchor = anchor
        val panel = dialog ?: IntimacyUpgradeDialog(host, object : IntimacyUpgradeDialog.UpgradeCallback {
            override fun onUpgradeDismissed() {
                callback?.onRefresh()
            }

            override fun onBalanceShortage(shortage: Int) {
                callback?.onCoinChanged(GlobalUser.getBalance().toInt())
            }

            override fun sendUpgradeRequest(
                anchor: CategoryAnchorInfo,
                gift: FollowGiftInfoEntity,
                upgradedIntimacy: FollowIntimacyInfoEntity,
                callback: (Boolean, String?) -> Unit
            ) {
                val pageCallback = this@FollowGiftPresenter.callback
                if (pageCallback == null) {
                    callback(false, "")
                    return
                }
                pageCallback.onSendGift(anchor, gift, upgradedIntimacy, callback)
            }
        }).also { dialog = it }
        panel.loadIntimacy(anchor)
    }

    fun onPause() {
        reloadOnResume = dialog?.isDialogShowing() == true
    }

    fun onResume() {
        if (!reloadOnResume) {
            return
        }
        reloadOnResume = false
        val anchor = currentAnchor ?: return
        dialog?.loadIntimacy(anchor)
    }

    fun release() {
        dialog?.destroy()
        dialog = null
        currentAnchor = null
    }
}
