/*
 * Passes URLs through UrlRewriter.restore before forwarding them; with no rewriter they pass
 * unchanged. Only the five String-URL callbacks overridden here are restored. The WebRequest
 * overloads, shouldInterceptRequest, onLoadResource and onReceivedHttpError reach the wrapped
 * client as received.
 */
package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.base.fawebview.widget.rewrite.UrlRewriter;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

/**
 * Reports page URLs to the wrapped client as they were before the rewriter changed their host.
 */
public class RewritingWebViewClient extends H5WebViewClientDelegate {
    private final UrlRewriter urlRewriter;

    public RewritingWebViewClient(WebViewClientDelegate delegate, UrlRewriter urlRewriter) {
        super(delegate);
        this.urlRewriter = urlRewriter;
    }

    /**
     * Each override calls this before super, which then forwards the restored URL to the wrapped
     * client.
     */
    private String original(String url) {
        return urlRewriter != null ? urlRewriter.restore(url) : url;
    }

    @Override
    public void onPageStarted(WebViewHost view, String url, Bitmap favicon) {
        super.onPageStarted(view, original(url), favicon);
    }

    @Override
    public void onPageFinished(WebViewHost view, String url) {
        super.onPageFinished(view, original(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewHost view, String url) {
        return super.shouldOverrideUrlLoading(view, original(url));
    }

    @Override
    public void doUpdateVisitedHistory(WebViewHost view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, original(url), isReload);
    }

    @Override
    public void onReceivedError(WebViewHost view, int errorCode, String description, String failingUrl) {
        // Only the failing URL is restored; the error code and description pass unchanged.
        super.onReceivedError(view, errorCode, description, original(failingUrl));
    }
}
