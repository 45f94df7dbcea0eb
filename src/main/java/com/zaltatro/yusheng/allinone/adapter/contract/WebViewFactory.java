/*
 * Lets the host pick the concrete AbsFAWebView; createWebView takes the usual Android view
 * constructor arguments: context, attributes, default style.
 */
package com.zaltatro.yusheng.allinone.adapter.contract;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;

/** WebView 创建工厂接口 */
public interface WebViewFactory {
    AbsFAWebView createWebView(Context context, AttributeSet attrs, int defStyleAttr);
}
