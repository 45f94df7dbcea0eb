/*
 * Web client delegate for H5 pages: buildResponse hands the web view host, URL and extension
 * listener to the inherited createResponse and returns its WebResponse unchanged.
 */
package com.zaltatro.yusheng.h5;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;

public class YushengH5Wrapper extends WebViewClientDelegate {

    protected WebResponse buildResponse(final WebViewHost webView, String url, WebRequest request, final WebViewClientDelegate.ExtInfo listener) {
        return super.createResponse(webView, url, listener);
    }
}
