package com.zaltatro.dorvatia.allinone.watch.browser.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.browser.h5.JsBridgeRemover;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

/**
 * Helpers of the room's web widgets: safe set-up of a web view, blocking of urls that would leave
 * the page for another app, and building of a page function call.
 */
public class BrowserUtils {

    /** Told the url of each load that was blocked. */
    public interface InterceptListener {
        void onIntercepted(String url);
    }

    /** Removes the JS interfaces that old system web views expose to every page. */
    public static void configureWebView(WebViewHost webView) {
        if (webView != null) {
            JsBridgeRemover.removeUnsafeInterfaces(webView);
        }
    }

    /** The app's user agent mark, appended to the web view's own user agent (outside the Kugou app). */
    public static void applyUserAgent(WebViewHost webView) {
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setUserAgent(webView.getSettings().getUserAgent() + " /kugouandroid");
        }
    }

    /**
     * Blocks the "intent" and "market" urls, with which a page would open another app; the web
     * view then does not load them.
     *
     * @return true when the url is blocked
     */
    public static boolean interceptUrl(WebViewHost webView, String url, InterceptListener listener) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if ("intent".equals(scheme) || "market".equals(scheme)) {
            if (listener != null) {
                listener.onIntercepted(url);
            }
            return true;
        }
        return false;
    }

    /** fn(json): a call of the page function with the JSON as an object literal, without prefix. */
    public static String buildJsCall(String function, String json) {
        return function + "(" + json + ")";
    }
}
