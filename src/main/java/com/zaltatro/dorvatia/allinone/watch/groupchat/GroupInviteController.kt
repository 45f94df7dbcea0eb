/*
 * Shows, a limited number of times per target user, a dialog inviting that user into a group.
 * restoreFromBundle has to run first to set the target id, and only does so for chat type 1;
 * otherwise targetKugouId stays 0. showInviteNotice then needs a non-empty invite config list and
 * a positive remaining count from GroupConfigManager.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat

import android.app.Activity
import android.os.Bundle
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.BaseChatPresenter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost
import com.zaltatro.dorvatia.groupchat.GroupConfigManager

/**
 * 邀加群
 */
class GroupInviteController(activity: Activity, chatTab: ChatHost) : BaseChatPresenter(activity, chatTab) {
    private var targetKugouId: Long = 0
    /**
     * Created on the first allowed show and reused for later ones.
     */
    private var helper: GroupInviteDialog? = null

    /**
     * 恢复为目标用户
     */
    fun restoreFromBundle(bundle: Bundle) {
        if (bundle.getInt("key_chat_type") != 1) return
        targetKugouId = bundle.getLong("target_kugouid")
        if (targetKugouId <= 0) {
        }
    }

    fun showInviteNotice() {
        val list = GroupConfigManager.getInstance().getInviteConfigs()
        if (list.isNullOrEmpty()) {
            return
        }
        val times = GroupConfigManager.getInstance().getInviteDialogTimes(targetKugouId)
        if (times <= 0) {
            return
        }
        // The remaining count drops before the dialog is shown, so a call uses up one chance even
        // when host is null.
        GroupConfigManager.getInstance().setInviteDialogTimes(targetKugouId, times - 1)
        //有邀请群的机会
        if (helper == null) {
            helper = GroupInviteDialog()
        }
        if (host != null) {
            helper?.show(context, host.groupDetail, targetKugouId, list)
        }
    }
}
