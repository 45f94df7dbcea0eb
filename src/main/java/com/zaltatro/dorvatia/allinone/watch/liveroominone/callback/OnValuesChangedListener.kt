/*
 * Single-method callback that receives an hour and a minute as two integers.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback

interface OnValuesChangedListener {

    fun  onChanged(hour:Int,minute:Int)
}
