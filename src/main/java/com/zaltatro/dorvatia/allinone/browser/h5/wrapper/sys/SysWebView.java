package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system web view that FAWebView hosts when X5 is not used.
 */
public class SysWebView extends WebView {
    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
