/*
 * Wraps the H5Controller that the adapter factory creates for a browser host and web view, and
 * forwards each call to it with its arguments unchanged. Wrapper method names differ from their
 * targets: sendMessage calls loadUrl, sendCode calls setVisibility, sendError calls showMessage,
 * complete calls reload and release calls goBack. Read the target call, not the name, to know what
 * happens.
 */
package com.zaltatro.yusheng.bridge;

import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class JsBridgeWrapper {
    // May be null when the adapter factory provides no helper; every call checks it.
    private H5Controller helper;

    public JsBridgeWrapper(BrowserHost host, AbsFAWebView view) {
        // The helper is fixed at construction; a wrapper never asks the factory again.
        helper = AdapterManager.getFactory().createJsHelper(host, view);
    }


    public void sendMessage(String message) {
        if (helper != null) {
            helper.loadUrl(message);
        }
    }

    public void sendCode(int code) {
        if (helper != null) {
            helper.setVisibility(code);
        }
    }


    public void sendResult(int key, String payload) {
        if (helper != null) {
            helper.showError(key, payload);
        }
    }

    public void sendResultWithFlag(int key, String payload, boolean flag) {
        if (helper != null) {
            helper.showErrorWithFlag(key, payload, flag);
        }
    }

    public void sendError(int function, String code) {
        if (helper != null) {
            helper.showMessage(function, code);
        }
    }

    public void registerPlugins(H5Feature feature, int... functions) {
        if (helper != null) {
            // The function ids are handed on as the same varargs array.
            helper.registerPlugins(feature, functions);
        }
    }

    public void sendCodes(int... types) {
        if (helper != null) {
            helper.sendEvents(types);
        }
    }

    public void complete() {
        if (helper != null) {
            helper.reload();
        }
    }

    public void release() {
        if (helper != null) {
            helper.goBack();
        }
    }


}
