/*
 * Hosts the mini program view part of a KuQunChatFragment on top of AbsYSViewDelegate, logging
 * under its own tag with the event bus turned off; its lifecycle overrides only call the base
 * class, and reset does nothing.
 */
package com.zaltatro.yusheng.allinone.miniprogram

import android.view.View
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.yusheng.base.AbsYSViewDelegate

/**
 * description: 小程序加载器
 */
class YSMiniProgramDelegate(
    private val fragment: KuQunChatFragment,
    private val contentView: View
) : AbsYSViewDelegate(fragment, contentView) {

    override fun getLogTag(): String = "YSMiniProgramDelegate"

    override fun isEventBusEnabled(): Boolean = false

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun reset() {

    }
}
