package com.zaltatro.dorvatia.allinone.browser.h5.wrapper;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslErrorInfo;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;

/**
 * 页面加载回调，屏蔽系统WebView与X5的差异
 */
public class WebViewClientDelegate {

    /**
     * Extra information handed along with a resource interception.
     */
    public interface ExtInfo {
    }

    public void onPageStarted(WebViewHost view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebViewHost view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebViewHost view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebViewHost view, WebRequest request) {
        return request != null && request.getUrl() != null && shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public WebResponse shouldInterceptRequest(WebViewHost view, String url, ExtInfo extInfo) {
        return interceptRequest(view, url, null, extInfo);
    }

    public WebResponse shouldInterceptRequest(WebViewHost view, WebRequest request, ExtInfo extInfo) {
        String url = request != null && request.getUrl() != null ? request.getUrl().toString() : null;
        return interceptRequest(view, url, request, extInfo);
    }

    /**
     * Both intercept forms end here; the string form passes a null request.
     */
    protected WebResponse interceptRequest(WebViewHost view, String url, WebRequest request, ExtInfo extInfo) {
        return createResponse(view, url, extInfo);
    }

    /**
     * Builds a local response for url; null lets the web view load it from the network.
     */
    protected WebResponse createResponse(WebViewHost view, String url, ExtInfo extInfo) {
        return null;
    }

    public void onLoadResource(WebViewHost view, String url) {
    }

    public void doUpdateVisitedHistory(WebViewHost view, String url, boolean isReload) {
    }

    public void onReceivedError(WebViewHost view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebViewHost view, WebRequest request, WebResponse errorResponse) {
    }

    public void onReceivedSslError(WebViewHost view, SslHandler handler, SslErrorInfo error) {
        // as the platform does: a page with a certificate error is not loaded
        if (handler != null) {
            handler.cancel();
        }
    }
}
