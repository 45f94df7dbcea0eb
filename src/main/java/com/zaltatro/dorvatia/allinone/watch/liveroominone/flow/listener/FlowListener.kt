package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.listener

/**
 * @Description 显示状态监听器
 */
interface FlowListener {

    /**
     * 显示
     */
    fun onShow()

    /**
     * 隐藏
     */
    fun onHide()
}
