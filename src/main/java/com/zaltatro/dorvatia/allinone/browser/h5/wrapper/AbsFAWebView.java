package com.zaltatro.dorvatia.allinone.browser.h5.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.fawebview.widget.core.FAWebViewWidget;

/**
 * WebView抽象类
 */
public abstract class AbsFAWebView extends FrameLayout implements FAWebViewWidget, WebViewHost {
    public AbsFAWebView(Context context) {
        super(context);
    }

    public AbsFAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFAWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
