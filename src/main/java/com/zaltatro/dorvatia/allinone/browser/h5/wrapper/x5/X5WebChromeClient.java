/*
 * Mirrors SysWebChromeClient for the X5 engine. Each chrome callback goes to the
 * WebChromeClientDelegate with the host in place of the X5 WebView, or to the X5 default when no
 * delegate is set. Because both adapters feed the same delegate, the delegate's code runs
 * unchanged on either engine.
 */
package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.x5;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

/**
 * Hands the X5 web view's chrome callbacks to a WebChromeClientDelegate, with the host in place
 * of the inner web view.
 */
public class X5WebChromeClient extends WebChromeClient {
    private final WebViewHost host;
    private final WebChromeClientDelegate delegate;

    public X5WebChromeClient(WebViewHost host, WebChromeClientDelegate delegate) {
        this.host = host;
        this.delegate = delegate;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if (delegate == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // result::confirm adapts the X5 JsPromptResult to PromptResult. The null check keeps the
        // reference from throwing when X5 passes no result, and a false return leaves the prompt
        // to X5.
        return delegate.onJsPrompt(host, url, message, defaultValue, result == null ? null : result::confirm);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(host, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, final WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            // Converts the X5 QuotaUpdater in the same way, with null passed on as null.
            delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater == null ? null : quotaUpdater::updateQuota);
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }
}
