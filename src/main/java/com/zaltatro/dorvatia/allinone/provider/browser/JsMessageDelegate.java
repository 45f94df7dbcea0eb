/*
 * Adapts the H5Controller interface to a JavascriptMessageHelper built from the browser host and
 * web view passed to the constructor. Every interface method forwards its arguments unchanged to
 * that helper. The call is skipped when the helper reference is null.
 */
package com.zaltatro.dorvatia.allinone.provider.browser;

import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.core.modul.browser.helper.JavascriptMessageHelper;

public class JsMessageDelegate implements H5Controller {

    /**
     * Assigned once in the constructor; each forwarding method checks it for null before use.
     */
    private JavascriptMessageHelper messageHelper;

    /**
     * The helper is built only here, so the same host and web view serve every later call on this
     * delegate.
     */
    public JsMessageDelegate(BrowserHost host, FAWebView webView) {
        messageHelper = new JavascriptMessageHelper(host, webView);
    }

    @Override
    public void loadUrl(String url) {
        if(messageHelper!=null) messageHelper.loadUrl(url);
    }

    @Override
    public void setProgress(int i) {
        if(messageHelper!=null) messageHelper.setProgress(i);
    }

    @Override
    public void showError(int i, String s) {
        if(messageHelper!=null) messageHelper.showError(i, s);
    }

    @Override
    public void showErrorWithFlag(int i, String s, boolean b) {
        if(messageHelper!=null) messageHelper.showErrorWithFlag(i, s, b);
    }

    @Override
    public void showMessage(int i, String s) {
        if(messageHelper!=null) messageHelper.showMessage(i, s);
    }

    @Override
    public void showMessageWithFlag(int i, String s, boolean b) {
        if(messageHelper!=null) messageHelper.showMessageWithFlag(i, s, b);
    }

    @Override
    public void registerPlugins(H5Feature h5Feature, int... ints) {
        if(messageHelper!=null) messageHelper.registerPlugins(h5Feature, ints);
    }

    @Override
    public void sendEvents(int... ints) {
        if(messageHelper!=null) messageHelper.sendEvents(ints);
    }

    @Override
    public void reload() {
        if(messageHelper!=null) messageHelper.reload();
    }

    @Override
    public void setVisibility(int i) {
        if(messageHelper!=null) messageHelper.setVisibility(i);
    }

    @Override
    public void goBack() {
        if(messageHelper!=null) messageHelper.goBack();
    }
}
