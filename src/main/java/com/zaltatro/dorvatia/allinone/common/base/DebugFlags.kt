/*
 * Holds a global debug switch that is off until something sets it.
 */
package com.zaltatro.dorvatia.allinone.common.base

object DebugFlags {

    @JvmField
    var debugEnabled: Boolean = false
}
