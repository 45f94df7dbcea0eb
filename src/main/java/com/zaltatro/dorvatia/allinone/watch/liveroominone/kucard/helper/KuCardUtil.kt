package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCard

/**
 * Small rules of the ku card panels, for the viewer's and the star's side alike.
 */
object KuCardUtil {

    /** 1 when the viewer follows the room's star, 2 when not. */
    @JvmStatic
    fun getFollowStarFlag(): Int = if (LiveRoomInOneStaticCache.isFollowing()) 1 else 2

    /** A card can be bought while the viewers still left to sell cover what the card brings. */
    @JvmStatic
    fun isCardAvailable(card: KuCard?, surplusViewNum: Long): Boolean {
        return card != null && card.viewNum <= surplusViewNum
    }

    @JvmStatic
    fun showTips(context: Context?, message: String?) {
        if (context == null || TextUtils.isEmpty(message)) {
            return
        }
        FxToast.show(context, message)
    }

    /** Dismisses the dialog if it is showing; a window already gone is ignored. */
    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing) {
            return
        }
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window was detached with its activity
        }
    }
}
