package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

/**
 * Hands the wrapped client only the first onPageFinished of each started page; the web view may
 * report a page as finished more than once.
 */
public class FirstClientWrapper extends H5WebViewClientDelegate {
    private boolean pageFinished;

    public FirstClientWrapper(WebViewClientDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onPageStarted(WebViewHost view, String url, Bitmap favicon) {
        pageFinished = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebViewHost view, String url) {
        if (pageFinished) {
            return;
        }
        pageFinished = true;
        super.onPageFinished(view, url);
    }
}
