package com.zaltatro.dorvatia.allinone.common.foldable

import android.app.Activity

/**
 * 折叠屏监听统一注册入口
 *
 * 所有需要折叠屏监听的 Activity 通过本类注册/移除监听，
 * 内部通过 [FoldableHost] 接口将监听交给 Activity 管理。
 */
object FoldableListenerHelper {

    /**
     * 注册折叠屏状态监听
     *
     * @param activity      实现了 [FoldableHost] 的 Activity
     * @param listener      折叠屏监听回调
     */
    @JvmStatic
    fun registerScreenFoldListener(activity: Activity?, listener: FoldableHost.ScreenFoldListener?) {
        // A null listener is ignored.
        listener ?: return
        // Activities that do not implement FoldableHost are skipped with no error, so the call
        // does nothing for them.
        if (activity is FoldableHost) {
            activity.addScreenFoldListener(listener)
        }
    }

    /**
     * 移除折叠屏状态监听
     *
     * @param activity      实现了 [FoldableHost] 的 Activity
     * @param listener      要移除的监听回调
     */
    @JvmStatic
    fun unregisterScreenFoldListener(activity: Activity?, listener: FoldableHost.ScreenFoldListener?) {
        listener ?: return
        if (activity is FoldableHost) {
            activity.removeScreenFoldListener(listener)
        }
    }
}
