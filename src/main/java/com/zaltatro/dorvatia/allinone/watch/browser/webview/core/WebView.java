package com.zaltatro.dorvatia.allinone.watch.browser.webview.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The X5 web view that FAWebView hosts when X5 is used.
 */
public class WebView extends com.tencent.smtt.sdk.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
