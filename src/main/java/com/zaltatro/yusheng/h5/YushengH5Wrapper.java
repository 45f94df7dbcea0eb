package com.zaltatro.yusheng.h5;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.entity.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.entity.WebResponse;

public class YushengH5Wrapper extends WebViewClientDelegate {

    /**
     * The request argument is not used; only the web view, url and callback are passed on.
     */
    protected WebResponse buildResponse(final WebViewHost webView, String url, WebRequest request, final WebViewClientDelegate.Callback listener) {
        return super.createResponse(webView, url, listener);
    }
}
