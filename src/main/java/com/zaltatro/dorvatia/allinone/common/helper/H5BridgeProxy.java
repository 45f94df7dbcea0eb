/*
 * Forwards calls to one H5Controller that FactoryProvider creates for the given browser host and
 * web view. Each public method passes its arguments unchanged to a single controller method whose
 * name differs from its own: for example, sendMessage goes to loadUrl and notifyState goes to
 * setVisibility. Every method does nothing while the controller is null.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;

public class H5BridgeProxy {
    private H5Controller adapter;

    public H5BridgeProxy(BrowserHost host, FAWebView webView) {
        // The controller is made once here and never replaced, so if the factory returns null,
        // every later call is dropped.
        adapter = FactoryProvider.getInstance().createChatLayout(host, webView);
    }

    public void sendMessage(String message) {
        if (adapter != null) adapter.loadUrl(message);
    }

    public void sendCode(int code) {
        if (adapter != null) adapter.setProgress(code);
    }

    public void sendCodeMessage(int code, String message) {
        if (adapter != null) adapter.showError(code, message);
    }

    public void sendCodeMessageFlag(int code, String s, boolean flag) {
        if (adapter != null) adapter.showErrorWithFlag(code, s, flag);
    }

    public void sendEvent(int eventType, String data) {
        if (adapter != null) adapter.showMessage(eventType, data);
    }

    public void sendEventFlag(int eventType, String data, boolean flag) {
        if (adapter != null) adapter.showMessageWithFlag(eventType, data, flag);
    }

    public void notifyState(int state) {
        if (adapter != null) adapter.setVisibility(state);
    }

    public void sendEvents(H5Feature feature, int... types) {
        if (adapter != null) adapter.registerPlugins(feature, types);
    }

    /**
     * Only asks the controller to reload and keeps the reference, so calls made afterwards still
     * reach it.
     */
    public void release() {
        if (adapter != null) adapter.reload();
    }
}
