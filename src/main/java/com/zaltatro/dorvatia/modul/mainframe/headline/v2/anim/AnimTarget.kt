/*
 * Contract for an animatable item: optional id, ready flag, animate decision, stop.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim

/**
 * 动画target
 */
interface AnimTarget {

    val targetId: String?

    /**
     * 是否准备行动
     */
    val isReady: Boolean

    fun shouldAnimate(animate: Boolean): Boolean

    /**
     * 停止动画
     */
    fun stop(): Boolean
}
