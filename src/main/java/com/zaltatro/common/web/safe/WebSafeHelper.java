package com.zaltatro.common.web.safe;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The safe settings of a web view, as the app's web settings wrapper sets them: no saved
 * passwords and no file access.
 */
public class WebSafeHelper {

    public static void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
    }
}
