/*
 * An AnimTarget that also exposes an integer delay.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim

/**
 * 定时target
 */
interface TimedTarget : AnimTarget {

    val delay: Int
}
