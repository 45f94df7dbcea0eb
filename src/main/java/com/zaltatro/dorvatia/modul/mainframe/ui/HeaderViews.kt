/*
 * Gives access to a header's image, container, count text and enter views, any of which may be
 * null.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface HeaderViews {
    fun getAvatarView(): ImageView?
    fun getContainerView(): View?
    fun getCountView(): TextView?
    fun getEnterView(): View?
}
