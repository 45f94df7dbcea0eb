package com.zaltatro.dorvatia.allinone.common.browser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Checks about the web page container of the device and the build.
 */
public class BrowserUrlUtils {

    /**
     * The url as the web page container loads it: surrounding blanks removed, and a
     * scheme-relative url ("//host/path") completed with https.
     */
    public static String processUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "https:" + result;
        }
        return result;
    }

    /** WebView debugging is allowed only in a debuggable build. */
    public static boolean isDebugAllowed(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the device offers a WebView at all. */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
