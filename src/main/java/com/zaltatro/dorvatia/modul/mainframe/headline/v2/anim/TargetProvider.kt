/*
 * Supplies the AnimTarget that ListAnimController reads when its task fires.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim

/**
 * 动画提供者
 */
interface TargetProvider {

    val target: AnimTarget?
}
