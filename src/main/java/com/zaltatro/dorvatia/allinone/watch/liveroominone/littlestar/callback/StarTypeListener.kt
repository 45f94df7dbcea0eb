/*
 * Callback interface that receives a Type value through onTypeChanged.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.callback

import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.Type

interface StarTypeListener {
    fun onTypeChanged(type: Type)
}
