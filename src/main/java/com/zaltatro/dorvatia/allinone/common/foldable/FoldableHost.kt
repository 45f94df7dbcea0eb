package com.zaltatro.dorvatia.allinone.common.foldable

/**
 * 折叠屏能力托管接口，供 Activity 实现后由 [FoldableListenerHelper] 注册/移除折叠屏监听。
 */
interface FoldableHost {

    /**
     * 折叠屏状态变化监听
     */
    interface ScreenFoldListener {
        /**
         * 屏幕折叠状态已变化
         * @param newConfig 由 [FoldableDetector.buildConfig] 构建的配置
         */
        fun onScreenFoldChanged(newConfig: Config?)
    }

    /**
     * @param listener                  监听折叠屏变化回调
     */
    fun addScreenFoldListener(listener: ScreenFoldListener)

    /**
     * @param listener                  要移除的监听回调
     */
    fun removeScreenFoldListener(listener: ScreenFoldListener)
}
