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
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
