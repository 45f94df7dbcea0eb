/*
 * Bridges a Boolean LiveData to one sidebar item, showing its badge when true and hiding it when
 * false or null.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import androidx.lifecycle.Observer
import com.zaltatro.dorvatia.modul.mainframe.ui.mine.SideFunctionView

/**
 * 简单的可见性观察者：在 LiveData 状态变化时切换徽标显示。
 */
internal class FunctionVisibilityObserver(
    private val view: SideFunctionView
) : Observer<Boolean> {
    override fun onChanged(show: Boolean?) {
        view.setBadgeVisible(show ?: false)
    }
}
