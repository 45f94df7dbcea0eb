/*
 * Decides whether closing the floating window needs a confirmation dialog first. The dialog can
 * appear only when the window's openFrom is 5, markShown was called within the configured
 * duration, and the stored close count has not passed the configured limit. Past that limit, a
 * hint pointing to the settings page is shown instead. showTipThenRun runs the close action at
 * once whenever no dialog appears. Once the dialog is shown, the action runs only from the OK
 * button, and every OK adds one to the stored close count.
 */
package com.zaltatro.dorvatia.allinone.watch.floating.control

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext

/**
 * 特别关注 关闭小窗提示逻辑
 */
class SpecialTipController(floatingContext: FloatingContext?) : BaseFloatingDelegate(floatingContext) {
    /**
     * Stays 0 until markShown runs, so the elapsed-time check measures from the epoch and normally
     * rejects the dialog.
     */
    private var lastShownTime: Long = 0

    /**
     * 记录当前时间
     */
    fun markShown() {
        lastShownTime = System.currentTimeMillis()
    }

    fun showTipThenRun(onConfirmed: Runnable?) {
        val floatingParams = floatingContext?.getParams()
        val openFrom = floatingParams?.openFrom ?: -1
        // For any openFrom other than 5, including a missing params value mapped to -1, the action
        // runs with no prompt.
        if (openFrom != 5) {
            if (onConfirmed != null) {
                onConfirmed.run()
            }
            return
        }
        // A false result means no confirmation dialog was shown, so the caller runs the action
        // itself.
        if (!showTipDialog(onConfirmed) && onConfirmed != null) {
            onConfirmed.run()
        }
    }

    private fun showTipDialog(onConfirmed: Runnable?): Boolean {
        val activity = AppFacade.getTopActivity()
        if (activity == null || activity.isFinishing) {
            return false
        }
        // The comparison is strictly greater: with a limit of 3, a count of 3 still gets the
        // dialog and a count of 4 gets the settings hint.
        if (FALiveFloatManager.getInstance().getSpecialFollowCloseCount() > FAConstant.getSpecialFollowCloseCount()) {
            showSettingsHint(activity)
            return false
        }
        // The configured duration is in seconds: a value of 10 allows 10000 ms, so a markShown 12
        // s earlier gives 12000 > 10000 and no dialog.
        if (System.currentTimeMillis() - lastShownTime > FAConstant.getSpecialFollowCloseDuration() * 1000L) {
            return false
        }
        val context: Context = activity
        val rootView = LayoutInflater.from(context).inflate(ResourceIds.layout.special_follow_close_dialog, null)
        val box = rootView.findViewById<CheckBox>(ResourceIds.id.special_follow_close_check_box)
        val checkView = rootView.findViewById<View>(ResourceIds.id.special_follow_close_check_area)
        if (checkView != null) {
            // Makes the whole check area toggle the box, not only the CheckBox itself.
            checkView.setOnClickListener(View.OnClickListener { box.setChecked(!box.isChecked) })
        }
        DialogUtils.showViewDialog(
            context, rootView, "确定关闭特别关注小窗？", "",
            "确定", "取消", true, false,
            object : DialogUtils.OnDialogClickListener {
                override fun onOKClick(dialog: DialogInterface) {
                    if (box.isChecked) {
                        FALiveFloatManager.getInstance().saveSpecialFollowCloseTime(System.currentTimeMillis())
                    }
                    // Counted on every confirmation, whether or not the box was ticked.
                    FALiveFloatManager.getInstance()
                        .saveSpecialFollowCloseCount(FALiveFloatManager.getInstance().getSpecialFollowCloseCount() + 1)
                    dialog.cancel()
                    onConfirmed?.run()
                }

                // Cancelling saves the close time if the box is ticked but never runs the close
                // action.
                override fun onCancelClick(dialog: DialogInterface) {
                    if (box.isChecked) {
                        FALiveFloatManager.getInstance().saveSpecialFollowCloseTime(System.currentTimeMillis())
                    }
                    dialog.cancel()
                }
            }
        )
        return true
    }

    /**
     * The settings hint is informational only: the caller has already returned false, so the close
     * action runs while this dialog is up.
     */
    private fun showSettingsHint(activity: Activity) {
        // Inside a host app the settings are reached through the host's 看 tab.
        val message = if (FactoryProvider.isHostApp()) {
            "看-我的-设置"
        } else {
            "我的-设置"
        }
        DialogUtils.showConfirmDialog(
            activity,
            "",
            "想不再展示特别关注小窗，可前往\n「" + message + "」",
            "去设置",
            "知道了",
            object : DialogUtils.OnDialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    dialog?.cancel()
                    // Opens the settings page from the activity captured when the hint was built.
                    DorvatiaRouter.showSettingPage(activity)
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    dialog?.cancel()
                }
            }
        )
    }
}
