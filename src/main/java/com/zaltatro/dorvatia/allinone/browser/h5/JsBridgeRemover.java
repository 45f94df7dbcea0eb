package com.zaltatro.dorvatia.allinone.browser.h5;

import android.os.Build;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

/**
 * JS桥接移除：在 API 11~16 上移除指定的JS接口
 */
public class JsBridgeRemover {
    /**
     * 移除指定的JS接口
     */
    public static void removeUnsafeInterfaces(WebViewHost host) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                host.removeJavascriptInterface("searchBoxJavaBridge_");
                host.removeJavascriptInterface("accessibility");
                host.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
