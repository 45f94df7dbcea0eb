/*
 * Extends H5Controller with a nested JsCallback that receives an H5Command together with its
 * parameters as a JSON string.
 */
package com.zaltatro.dorvatia.allinone.adapter.web;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;

public interface WebViewBridge extends H5Controller {
    interface JsCallback {
        void onMessage(H5Command action, String jsonParams);
    }
}
