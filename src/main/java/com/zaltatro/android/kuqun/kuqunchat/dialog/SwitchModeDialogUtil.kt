/*
 * Builds the confirm and cancel dialogs the chat screen shows before it leaves a link-live
 * session, a group battle or an across battle, or before it opens the battle setting dialog. Each
 * public method pairs a message with fixed button labels and one private DialogActionListener.
 * Only onConfirm does any work; option clicks and cancel are ignored. The battle listeners close
 * the battle through the fragment's groupBattleHelper and, when toSingle is set, clear all dialogs
 * and reopen GroupBattleSettingDialog a second later. The switch methods check battle state first
 * and show a toast instead when the switch is not allowed.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import android.os.Handler
import android.os.Looper
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.DialogHelper
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.dialog8.popdialogs.MessageDialog
import com.zaltatro.common.utils.KgLog

object SwitchModeDialogUtil {
    /**
     * The presenter is looked up through the lambda only when confirm is pressed, so the current
     * presenter is used, and a null result makes confirm do nothing.
     */
    fun createLinkLiveDialog(fragment: BaseFragment, msg: String, getLinkLivePresenter: () -> LinkLivePresenter?): MessageDialog {
        return DialogHelper.showDialog(fragment, msg, "确认", "取消", LinkLiveListener(getLinkLivePresenter))
    }

    fun showSwitchDialog(fragment: KuQunChatFragment, msg: String, toSingle: Boolean = false) {
        // The dialog appears only while GroupBattleUtils reports a running battle. Otherwise the
        // user gets the unavailable toast. Because toSingle defaults to false, confirm then only
        // closes the battle.
        if (GroupBattleUtils.isBattleRunning()) {
            DialogHelper.showFragmentDialog(fragment, msg, "确认", "取消", GroupBattleListener(fragment, toSingle))
        } else {
            AppContext.showToast(fragment.resources.getString(KuqunResources.string.kuqun_group_battle_switch_unavailable))
        }
    }

    /**
     * Returns false when the group is not in this mode and nothing was shown.
     */
    fun showAcrossBattleSwitchDialog(fragment: KuQunChatFragment, msg: String, toSingle: Boolean): Boolean {
        val statusManager = GroupStatusManager.getInstance()
        // A group of game type 8 always returns true: an admin gets the dialog and anyone else
        // gets the not-admin toast.
        if (statusManager.isGameType8) {
            if (AcrossBattleManager.instance.isGroupAdmin()) {
                DialogHelper.showFragmentDialog(fragment, msg, "确认", "取消", AcrossBattleListener(fragment, toSingle))
                return true
            }
            fragment.showToast(KuqunResources.string.kuqun_across_battle_not_admin)
            return true
        }
        return false
    }

    fun createSingleModeDialog(fragment: DelegateFragment, msg: String): MessageDialog {
        return DialogHelper.showFragmentDialog(fragment, msg, "确认", "取消", SingleModeListener(fragment))
    }

    private class LinkLiveListener(val getLinkLivePresenter: () -> LinkLivePresenter?) : DialogActionListener {

        override fun onConfirm() {
            getLinkLivePresenter()?.stopLinkLive(false)
        }

        override fun onOptionClick(optionRow: DialogItem) {

        }

        override fun onCancel() {
        }
    }

    /**
     * Confirm closes the group battle with arguments 0 and 0. AcrossBattleListener below differs
     * only in passing 1 as the second argument and in its log text.
     */
    private class GroupBattleListener(val fragment: KuQunChatFragment, val toSingle: Boolean) : DialogActionListener {
        override fun onConfirm() {
            // Nothing happens if the fragment is no longer alive or has no groupBattleHelper,
            // because both the close call and the follow-up dialog use them.
            if (fragment.isAlive() && fragment.groupBattleHelper != null) {
                if (!fragment.isAlive() || fragment.groupBattleHelper == null) {
                    return
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.d("KuqunSwitchModeDialogUtil", "showGroupBattleModeDialog 关闭到单人:$toSingle")
                }
                // With toSingle set, the Runnable handed to closeGroupBattle dismisses every
                // dialog in the fragment's manager. It then posts to the main looper, so
                // GroupBattleSettingDialog opens 1000 ms later and not in the same pass as the
                // dismissal. Without toSingle, null is passed and no follow-up dialog appears.
                fragment.groupBattleHelper?.closeGroupBattle(0, 0, if (toSingle) {
                    Runnable {
                        fragment.getDialogManager().dismissAll()
                        Handler(Looper.getMainLooper()).postDelayed({
                            GroupBattleSettingDialog(fragment).showWithCurrentMode(fragment)
                        }, 1000)
                    }
                } else {
                    null
                })
            }
        }

        override fun onOptionClick(optionRow: DialogItem) {
        }

        override fun onCancel() {
        }
    }

    private class AcrossBattleListener(val fragment: KuQunChatFragment, val toSingle: Boolean) : DialogActionListener {
        override fun onConfirm() {
            if (fragment.isAlive() && fragment.groupBattleHelper != null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.d("KuqunSwitchModeDialogUtil", "showAcrossBattleModeDialog 关闭到单人:$toSingle")
                }
                fragment.groupBattleHelper?.closeGroupBattle(0, 1, if (toSingle) {
                    Runnable {
                        fragment.getDialogManager().dismissAll()
                        Handler(Looper.getMainLooper()).postDelayed({
                            GroupBattleSettingDialog(fragment).showWithCurrentMode(fragment)
                        }, 1000)
                    }
                } else {
                    null
                })
            }
        }

        override fun onOptionClick(optionRow: DialogItem) {
        }

        override fun onCancel() {
        }
    }


    /**
     * Unlike the battle listeners, confirm opens GroupBattleSettingDialog at once, with no
     * liveness check and no delay.
     */
    private class SingleModeListener(val fragment: DelegateFragment) : DialogActionListener {
        override fun onConfirm() {
            GroupBattleSettingDialog(fragment).showWithCurrentMode(fragment)
        }

        override fun onOptionClick(optionRow: DialogItem) {

        }

        override fun onCancel() {
        }

    }
}
