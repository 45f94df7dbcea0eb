/*
 * Adapts the X5 SDK's WebViewClient callbacks to the app's own model types. On the way in, X5
 * requests, error responses and SSL objects become WebRequest, WebResponse, SslHandler and
 * SslErrorInfo. On the way out, the delegate's WebResponse becomes an X5 WebResourceResponse. With
 * no delegate, each overridden callback falls back to the X5 base class with the original X5
 * arguments. Host and delegate are fixed at construction.
 */
package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.x5;

import android.graphics.Bitmap;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslErrorInfo;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;

/**
 * Hands the X5 web view's page callbacks to a WebViewClientDelegate, with the host in place of
 * the inner web view.
 */
public class X5WebViewClient extends WebViewClient {
    /**
     * Given to the delegate as the view in every forwarded callback; the X5 view argument is used
     * only on the fallback path.
     */
    private final WebViewHost host;
    private final WebViewClientDelegate delegate;

    public X5WebViewClient(WebViewHost host, WebViewClientDelegate delegate) {
        this.host = host;
        this.delegate = delegate;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (delegate != null) {
            delegate.onPageStarted(host, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(host, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(host, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(host, toRequest(request)) : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // X5 supplies no ExtInfo, so null is passed; a null WebResponse from the delegate becomes
        // a null X5 response here.
        return delegate != null ? toResponse(delegate.shouldInterceptRequest(host, url, null)) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate != null ? toResponse(delegate.shouldInterceptRequest(host, toRequest(request), null)) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(host, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(host, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(host, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) {
            // A null X5 response stays null; otherwise only its MIME type, encoding, status code
            // and data are copied into the WebResponse.
            WebResponse response = errorResponse == null ? null : new WebResponse(errorResponse.getMimeType(),
                    errorResponse.getEncoding(), errorResponse.getStatusCode(), errorResponse.getData());
            delegate.onReceivedHttpError(host, toRequest(request), response);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (delegate != null) {
            // Lets the delegate answer without seeing X5 types; proceed and cancel each call
            // straight through to the X5 handler. The anonymous class captures the handler, hence
            // the final parameter.
            SslHandler sslHandler = handler == null ? null : new SslHandler() {
                @Override
                public void proceed() {
                    handler.proceed();
                }

                @Override
                public void cancel() {
                    handler.cancel();
                }
            };
            // Only the primary error and the URL are kept; no other detail of the X5 error reaches
            // the delegate.
            SslErrorInfo info = error == null ? null : new SslErrorInfo(error.getPrimaryError(), error.getUrl());
            delegate.onReceivedSslError(host, sslHandler, info);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Keeps only the URL and whether the request is for the main frame; no other request field is
     * carried over.
     */
    private static WebRequest toRequest(WebResourceRequest request) {
        return request == null ? null : new WebRequest(request.getUrl(), request.isForMainFrame());
    }

    /**
     * Builds an X5 response from MIME type, encoding and data. It then sets the status only when
     * the code is not 200, lies within 100–599 and falls outside 300–399. For example, 404 is set
     * with reason phrase "404", while 200, 302, 0 or 700 leave the response's default status.
     */
    private static WebResourceResponse toResponse(WebResponse response) {
        if (response == null) {
            return null;
        }
        WebResourceResponse result = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        int statusCode = response.getStatusCode();
        if (statusCode != 200 && statusCode >= 100 && statusCode <= 599 && (statusCode < 300 || statusCode > 399)) {
            result.setStatusCodeAndReasonPhrase(statusCode, String.valueOf(statusCode));
        }
        return result;
    }
}
