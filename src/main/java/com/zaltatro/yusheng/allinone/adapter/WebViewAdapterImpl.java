/*
 * Builds the concrete FAWebView for any caller that asks for an AbsFAWebView. The context,
 * attributes and default style attribute are passed through unchanged, and each call returns a new
 * view.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.yusheng.allinone.adapter.contract.WebViewFactory;

public class WebViewAdapterImpl implements WebViewFactory {
    @Override
    public AbsFAWebView createWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new FAWebView(context, attrs, defStyleAttr);
    }
}
