/*
 * Callbacks for one primary action and for an item action with position and optional view.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.view.View

interface SettingItemListener {
    fun onPrimaryAction()
    fun onItemAction(
        position: Int,
        v: View?
    )
}
