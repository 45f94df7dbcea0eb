/*
 * Keeps at most one long-press menu dialog for the room through a weak reference, and handles the
 * bus events that concern it. show() closes any earlier dialog before it opens a new one. A menu
 * tap that comes back as a BottomMenuItemStore either ends in the clean-screen check or is
 * forwarded as a message, after which the item's checked state is toggled. ConnectMicEvent updates
 * micConnected, which the clean-screen check reads, and both teardown paths clear it and close the
 * dialog through resetState.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.dialog

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.model.BottomMenuItemStore
import java.lang.ref.WeakReference

/**
 * 直播间长按更多弹框委托类
 */
class LongPressSettingDelegate(activity: Activity, host: LiveRoomHost) :
        ResettableMediaDelegate(activity, host) {

    private val tag = "LiveRoomLongPressSettingDialogDelegate"
    /**
     * Held weakly, so get() can return null once the dialog is gone; dismissDialog then returns
     * without clearing this field.
     */
    private var dialogRef: WeakReference<LongPressSettingDialog>? = null
    private var micConnected = false

    /**
     * 显示长按更多弹框
     */
    fun show(manager: FragmentManager, menuList: List<BottomMenuItemEntity>) {
        // Closing the old dialog first keeps this delegate from stacking two dialogs.
        dismissDialog()
        dialogRef = WeakReference(LongPressSettingDialog())
        dialogRef?.get()?.showDialog(manager, tag, menuList)
    }

    fun dismissDialog() {
        dialogRef?.let {
            run {
                if (it.get() == null) {
                    return
                } else {
                    val dialog = it.get()
                    // The dialog is dismissed only if it is visible, but the reference is cleared
                    // either way.
                    if (dialog?.isVisible == true) {
                        dialog.dismiss()
                    }
                    this.dialogRef = null
                    return
                }
            }
        }
    }

    override fun onDestroy2() {
        resetState()
    }

    override fun destroy() {
        super.destroy()
        resetState()
    }

    /**
     * 更多菜单项点击事件
     */
    fun onEventMainThread(event: BottomMenuItemStore?) {
        if (isActivityUnavailable()) {
            return
        }

        // A null event or a null entity ends handling, and nothing is forwarded or toggled.
        val entity = event?.entity ?: return

        // 处理清屏
        if (handleCleanScreen(entity)) {
            return
        }

        // 转发菜单项点击消息
        forwardMessage(Delegate.createMessageWithObj(
            300906, 2, 0, entity
        ))

        // Only items not consumed by handleCleanScreen are toggled, and the toggle comes after the
        // forward.
        entity.switchCheckedState()
    }

    /**
     * 连麦状态事件
     */
    fun onEventMainThread(event: ConnectMicEvent?) {
        if (event != null) {
            // The latest event wins; null events leave the last known state.
            micConnected = event.isConnected
        }
    }

    /**
     * 处理清屏逻辑
     * @return true-已处理(不需要继续),false-需要继续执行原逻辑
     */
    private fun handleCleanScreen(entity: BottomMenuItemEntity): Boolean {
        // Other keys return false. For "cleanScreen" with micConnected true, the toast is shown,
        // the report is sent with "2" and true is returned. If handleClearScreen returns false,
        // this method returns false, so the item is forwarded and toggled like any other.
        if ("cleanScreen" == entity.key) {
            if (LiveRoomInOneStaticCache.isSpecialMode() || micConnected) {
                FxToast.b(context, "当前模式不支持清屏", Toast.LENGTH_LONG)
                ClearScreenHelper.reportClearScreenSimple(activity, "2")
                return true
            } else {
                if (ClearScreenHelper.handleClearScreen(activity, getMedia())) {
                    // 清屏不支持，显示 Toast
                    FxToast.b(context, "当前模式不支持清屏", Toast.LENGTH_LONG)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 重置状态
     */
    private fun resetState() {
        // Both onDestroy2 and destroy come here.
        dismissDialog()
        micConnected = false
    }
}
