/*
 * Forwards each overridden web view callback unchanged to one wrapped WebViewClientDelegate, so
 * wrappers can be stacked. A subclass such as FirstClientWrapper or RewritingWebViewClient
 * overrides a callback, filters or changes it, then calls super, which passes it on to the next
 * client in the chain. The wrapped client is the only state and is fixed at construction. A null
 * one makes each callback fall through to WebViewClientDelegate's own handling, including the
 * callbacks that return a value.
 */
package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslErrorInfo;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;

/**
 * Hands every page callback to the wrapped client; subclasses change the ones they wrap. Without a
 * wrapped client the default behaviour applies.
 */
public class H5WebViewClientDelegate extends WebViewClientDelegate {
    /**
     * May be null; each method checks it on every call. Being protected, subclasses can also reach
     * the wrapped client directly.
     */
    protected final WebViewClientDelegate delegate;

    public H5WebViewClientDelegate(WebViewClientDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPageStarted(WebViewHost view, String url, Bitmap favicon) {
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebViewHost view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The two overloads forward separately, so a subclass that changes only the String overload,
     * as RewritingWebViewClient does, leaves the WebRequest overload untouched.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebViewHost view, String url) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewHost view, WebRequest request) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * The wrapped client's response, null included, is returned as is; ExtInfo is passed on
     * without being read here.
     */
    @Override
    public WebResponse shouldInterceptRequest(WebViewHost view, String url, ExtInfo extInfo) {
        return delegate != null ? delegate.shouldInterceptRequest(view, url, extInfo) : super.shouldInterceptRequest(view, url, extInfo);
    }

    @Override
    public WebResponse shouldInterceptRequest(WebViewHost view, WebRequest request, ExtInfo extInfo) {
        return delegate != null ? delegate.shouldInterceptRequest(view, request, extInfo) : super.shouldInterceptRequest(view, request, extInfo);
    }

    @Override
    public void onLoadResource(WebViewHost view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebViewHost view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedError(WebViewHost view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebViewHost view, WebRequest request, WebResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * The handler is passed on unchanged; none of the wrappers shown here answers it themselves,
     * so proceed or cancel can only come from further down the chain or from the base class.
     */
    @Override
    public void onReceivedSslError(WebViewHost view, SslHandler handler, SslErrorInfo error) {
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
