/*
 * Gives access to a title's divider, name and subtitle views, each possibly null.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.view.View
import android.widget.TextView

interface TitleViews {
    fun getDividerView(): View?
    fun getNameView(): TextView?
    fun getSubtitleView(): TextView?
}
