package com.zaltatro.dorvatia.modul.mainframe.headline.core

/**
 * 状态改变监听
 */
interface StateListener {

    /**
     * 状态改变
     */
    fun onStateChanged(isShown: Boolean)
}
