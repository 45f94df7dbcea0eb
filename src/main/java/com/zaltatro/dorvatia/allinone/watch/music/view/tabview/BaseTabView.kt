/*
 * Contract for music panel tabs: a root view and a content view, load, release, resume and finish
 * hooks, and an isRefreshable flag that starts true.
 */
package com.zaltatro.dorvatia.allinone.watch.music.view.tabview

import android.view.View
import androidx.fragment.app.FragmentActivity

abstract class BaseTabView(val activity: FragmentActivity?) {
    open var isRefreshable = true

    abstract val rootView: View

    abstract val contentView: View

    open fun onFinish() {}

    abstract fun loadContent()

    abstract fun releaseContent()

    abstract fun onResume()
}
