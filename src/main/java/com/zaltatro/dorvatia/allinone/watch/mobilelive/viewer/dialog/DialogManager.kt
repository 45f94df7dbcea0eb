/*
 * Contract dialogs report to on show and dismiss, so that showing one hides the current top and
 * dismissing the top brings back the next one; cache queues a dialog to come next.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog

import android.app.Dialog

interface DialogManager {
    /** 跟踪对话框，弹窗管理器持有该对话框 */
    fun track(dialog: Dialog)

    /** 取消跟踪对话框，弹窗管理器不再持有该对话框 */
    fun untrack(dialog: Dialog)

    /** 对话框显示时调用，隐藏当前栈顶对话框并入栈 */
    fun show(dialog: Dialog?)

    /** 对话框关闭时调用，出栈并重新显示下一个对话框 */
    fun onDismiss(dialog: Dialog?)

    /** 关闭并移除除该对话框以外的所有对话框 */
    fun dismissAndRemove(dialog: Dialog?)

    /** 缓存对话框 */
    fun cache(cacheDialog: Dialog)

    /** 获取缓存的对话框 */
    fun getNextDialog(): Dialog?

    /** 清除所有对话框 */
    fun clear()

    /** 关闭所有对话框 */
    fun dismissAll()
}
