/*
 * Picks one DialogManager implementation and forwards every call to it unchanged:
 * StackDialogManager when the fa_use_new_dialog_manager config equals 1, LegacyDialogManager for
 * any other value. Because this is an object, the choice is made once, on first access, and holds
 * for the rest of the process.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog

import android.app.Dialog

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/** 根据配置在新旧弹窗管理器之间切换 */
object DialogManagerProxy : DialogManager {
    private val useNewManager =
        FAConstant.getIntConfig(FAConstantKey.fa_use_new_dialog_manager) == 1

    /**
     * Lets callers branch on which manager is active without reaching the private instance.
     */
    fun isUsingNewManager() = useNewManager

    private val manager: DialogManager =
        if (useNewManager) StackDialogManager() else LegacyDialogManager()

    override fun track(dialog: Dialog) = manager.track(dialog)

    override fun untrack(dialog: Dialog) = manager.untrack(dialog)

    override fun show(dialog: Dialog?) = manager.show(dialog)

    override fun onDismiss(dialog: Dialog?) = manager.onDismiss(dialog)

    override fun dismissAndRemove(dialog: Dialog?) = manager.dismissAndRemove(dialog)

    override fun cache(cacheDialog: Dialog) = manager.cache(cacheDialog)

    override fun getNextDialog() = manager.getNextDialog()

    override fun clear() = manager.clear()

    override fun dismissAll() = manager.dismissAll()
}
