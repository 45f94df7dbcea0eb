/*
 * An RxJava Func2 that yields true only when both Boolean inputs are true, so a single false makes
 * the combined result false.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import rx.functions.Func2

internal object BooleanAndCombiner : Func2<Boolean, Boolean, Boolean> {
    override fun call(result1: Boolean, result2: Boolean): Boolean {
        return bothTrue(result1, result2)
    }

    fun bothTrue(result1: Boolean, result2: Boolean) = result1 && result2
}
