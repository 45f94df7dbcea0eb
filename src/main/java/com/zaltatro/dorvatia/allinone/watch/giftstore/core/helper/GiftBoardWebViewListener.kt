package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

/**
 * onShow can be called again while the webview is already shown, so both calls should tolerate
 * repeats.
 */
interface GiftBoardWebViewListener {
    fun onShow()  // 显示 webview
    fun onHide()  // 隐藏 webview
}
