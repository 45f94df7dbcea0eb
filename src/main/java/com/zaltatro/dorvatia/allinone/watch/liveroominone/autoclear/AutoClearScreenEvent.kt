/*
 * Event marker carrying one enable flag, with a toString that prints the flag's value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.autoclear

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class AutoClearScreenEvent(val enable: Boolean) : BaseMarker {

    override fun toString(): String {
        return "AutoClearScreenEvent(enable=$enable)"
    }

}
