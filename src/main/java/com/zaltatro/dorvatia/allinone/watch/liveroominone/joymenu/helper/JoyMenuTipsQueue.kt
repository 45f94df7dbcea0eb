/*
 * Holds one lazily created instance, built under synchronization on first access of INSTANCE.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper

import kotlin.LazyThreadSafetyMode

class JoyMenuTipsQueue private constructor() {

    companion object {
        val INSTANCE: JoyMenuTipsQueue by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JoyMenuTipsQueue() }
    }
}
