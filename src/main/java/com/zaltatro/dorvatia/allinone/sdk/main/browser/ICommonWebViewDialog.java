package com.zaltatro.dorvatia.allinone.sdk.main.browser;

import android.os.Message;

import org.json.JSONObject;

/**
 * A dialog that hosts an H5 page: it takes its display params, loads a url, forwards what the
 * page sends to its Listener and can run js on the page.
 */
public interface ICommonWebViewDialog {

    void applyParams(WebDialogParams params);

    void loadUrl(String url);

    /** Dismisses the dialog and frees its web view; the listener is dropped. */
    void release();

    /** The page commands (cmd codes) that are no longer handled. */
    void unregisterCodes(int... code);

    boolean isLoading();

    void setListener(Listener listener);

    /** Stops and blanks the page, keeping the dialog. */
    void reset();

    /** Runs js on the page. */
    void showMessage(String msg);

    /**
     * Receives what the page sends. Each method is optional: a subclass overrides only what it
     * handles; isPending answers false, so the window is never held back unless a subclass asks.
     */
    abstract class Listener {
        public void onMessage(Message msg) {
        }

        /** A page command with its JSON content and the js callback name. */
        public void onCommand(int cmd, JSONObject content, String callback) {
        }

        /** The page asked to open url. */
        public void onEvent(String url) {
        }

        public void onDialogDismiss() {
        }

        /** True holds back the window update until the dialog has focus. */
        public boolean isPending() {
            return false;
        }
    }
}
