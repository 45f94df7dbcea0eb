package com.zaltatro.yusheng.allinone.adapter.contract

import android.graphics.drawable.Drawable

interface IconProvider {
    /**
     * The Drawable is returned directly and is never null; clear is the only way to drop whatever
     * the provider keeps.
     */
    fun loadDrawable(url: String): Drawable
    fun clear()
}
