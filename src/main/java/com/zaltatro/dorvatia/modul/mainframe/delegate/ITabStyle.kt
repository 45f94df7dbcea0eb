/*
 * Declares a tab style getter whose Int result is marked with the TabStyle annotation. Allowed
 * style values and tab index constants live in the two annotations' companion objects.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

interface ITabStyle {
    @ITabStyle.TabStyle
    fun getStyle() : Int
    /**
     * RUNTIME retention keeps the annotation visible to reflection as well as to tooling.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TabStyle {
        companion object{
            const val STYLE_NORMAL = 0
            const val STYLE_DARK = 1
            const val STYLE_STOP_SERVER = 100
        }
    }
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TabIndex {
        companion object{
            const val INDEX_FOLLOW = 1
            const val INDEX_IM_SQUARE = 2
        }
    }
}
