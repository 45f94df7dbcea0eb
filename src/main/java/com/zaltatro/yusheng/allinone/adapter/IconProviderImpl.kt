/*
 * Loads drawables by resource URL from DynamicResManager. It does so only when dynamic resources
 * were enabled when this instance was created and a context is still held.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.dynamicres.DynamicResManager
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider

/**
 * IconProvider
 * Wraps: DynamicResManager.getInstance(), FAConstant.isDynamicResEnabled()
 */
class IconProviderImpl(
    private var context: Context?
) : IconProvider {

    // Snapshot of dynamic resource config taken at creation
    private val dynamicResEnabled: Boolean = FAConstant.isDynamicResEnabled()

    override fun loadDrawable(resUrl: String?): Drawable? {
        // The flag is read once in the field initializer, so a later change to the setting does
        // not affect this instance.
        if (!dynamicResEnabled) {
            return null
        }
        return context?.let { DynamicResManager.getInstance(it).getDrawable(resUrl) }
    }

    override fun clear() {
    }
}
