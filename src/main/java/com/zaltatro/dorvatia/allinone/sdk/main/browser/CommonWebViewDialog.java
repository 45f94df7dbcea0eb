package com.zaltatro.dorvatia.allinone.sdk.main.browser;

import android.os.Message;

import org.json.JSONObject;

/**
 * A dialog that hosts an H5 page: it loads a url with its display params, forwards the page's
 * messages, subscribed commands and url events to its Listener, and can call js on the page.
 */
public interface CommonWebViewDialog {

    void setParams(WebDialogParams params);

    void loadUrl(String url);

    void close();

    /** The page commands (cmd codes) that are forwarded to the listener. */
    void setSupportedCodes(int... codes);

    boolean isLoading();

    void setListener(Listener listener);

    void release();

    /** Runs js on the page. */
    void showMessage(String js);

    boolean isShowing();

    void show();

    void dismiss();

    /**
     * Receives what the page sends. Each method is optional: a subclass overrides only what it
     * handles; shouldIntercept answers false, so loading goes on unless a subclass stops it.
     */
    abstract class Listener {
        public void onMessage(Message msg) {
        }

        /** A subscribed page command with its JSON content and the js callback name. */
        public void onCommand(int cmd, JSONObject content, String callback) {
        }

        /** The page asked to open url. */
        public void onEvent(String url) {
        }

        public void onDismissed() {
        }

        /** The page has loaded. */
        public void onPageReady() {
        }

        /** True stops the dialog from loading or showing its page now. */
        public boolean shouldIntercept() {
            return false;
        }
    }
}
