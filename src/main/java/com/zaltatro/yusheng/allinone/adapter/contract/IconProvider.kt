package com.zaltatro.yusheng.allinone.adapter.contract

import android.graphics.drawable.Drawable

interface IconProvider {
    /**
     * The Drawable is returned directly; null when the provider has none for the url. clear is the
     * only way to drop whatever the provider keeps.
     */
    fun loadDrawable(url: String?): Drawable?
    fun clear()
}
