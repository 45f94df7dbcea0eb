package com.zaltatro.dorvatia.allinone.watch.browser.helper;

import android.os.Build;
import android.webkit.WebView;

/**
 * Safe set-up of a plain system web view (one not wrapped in a WebViewHost): removes the JS
 * interfaces that the system web views of API 11 to 16 expose to every page.
 */
public class BrowserWebViewHelper {

    public static void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
