/*
 * Joins the long-press handler and the setting menu dialog. It creates both as child delegates and
 * registers itself as a listener on the handler, so a long press ends in onFollowChanged and
 * showMenu. The menu lists the backup items fetched in markInitDataed, and destroy clears them.
 * Nothing is shown when the activity is unavailable, is not a FragmentActivity, or the backup list
 * is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowChangeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowStateProvider
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.dialog.LongPressSettingDelegate
import com.zaltatro.dorvatia.common.helper.CollectionUtils

/**
 * 长按设置菜单的控制器
 */
class SettingMenuController(activity: Activity, host: LiveRoomHost) : ComponentMediaDelegate(activity, host),
    FollowChangeListener {

    private val gestureHandler: LongPressGestureHandler
    private val menuPresenter: LongPressSettingDelegate

    init {
        gestureHandler = LongPressGestureHandler(activity, host)
        addDelegate(gestureHandler as Delegate)
        menuPresenter = LongPressSettingDelegate(activity, host)
        addDelegate(menuPresenter as Delegate)
    }

    override fun onViewReady(view: View?) {
        // Registration happens only here, and the handler's reset clears its listeners. A long
        // press before this call, or after a reset, reaches no one.
        addFollowListener(this)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        // 拉取备用菜单数据
        BottomMenuManager.getInstance().fetchBackupMenu(null)
    }

    /**
     * 添加状态变更监听
     */
    fun addFollowListener(listener: FollowChangeListener) {
        gestureHandler.addListener(listener)
    }

    /**
     * 设置状态回调
     */
    fun setFollowCallback(callback: FollowStateProvider) {
        gestureHandler.setFollowCallbackValue(callback)
    }

    /**
     * The followed value is ignored, so any notification opens the menu. The handler only ever
     * sends false.
     */
    override fun onFollowChanged(followed: Boolean) {
        showMenu()
    }

    /**
     * 显示弹窗菜单
     */
    private fun showMenu() {
        if (isActivityUnavailable()) {
            return
        }
        val activity = activity as? FragmentActivity
        if (activity == null) {
            return
        }
        val dataList = BottomMenuManager.getInstance().getBackupItems()
        if (CollectionUtils.isEmpty(dataList)) {
            return
        }

        val fragmentManager = activity.supportFragmentManager
        menuPresenter.show(fragmentManager, dataList)
    }

    override fun destroy() {
        super.destroy()
        BottomMenuManager.getInstance().clearBackupItems()
    }
}
