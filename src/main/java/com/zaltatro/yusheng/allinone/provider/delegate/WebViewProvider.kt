/*
 * Builds web views for the WebViewFactory contract by passing context, possibly null attrs and
 * defStyleAttr straight to the web view adapter from AdapterDelegateProvider and returning its
 * AbsFAWebView.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import android.util.AttributeSet
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.WebViewFactory

/**
 * WebView适配
 */
class WebViewProvider : WebViewFactory {
    override fun createWebView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): AbsFAWebView =
        AdapterDelegateProvider.delegate.createWebViewAdapter().createWebView(context, attrs, defStyleAttr)
}
