package com.zaltatro.android.kuqun.drawable;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.DelFile;
import com.zaltatro.common.utils.PreferenceHelper;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class LinkPreferenceUtil {

    /**
     * Opens the "kuqunlink" file under the app files dir on every call. Nothing is cached here.
     */
    private static PreferenceHelper getLinkPreferences() {
        return PreferenceHelper.open(new DelFile(AppContext.getContext().getFilesDir(), "kuqunlink"));
    }

    public static boolean isHttpsSupported() {
        return AdapterManager.getInstance().getConfig().isHttpsSupported();
    }

    /**
     * Enabled simply mirrors supported; there is no separate switch.
     */
    public static boolean isHttpsEnabled() {
        return isHttpsSupported();
    }

    /**
     * The pre-release environment is the host's test environment.
     */
    public static boolean isPreviewEnv() {
        return AdapterManager.getInstance().getSystemUtilAdapter().isTestEnvironment();
    }

    public static void setFxUrlHttpsClosed(boolean closed) {
        getLinkPreferences().put("fx_url_https_close", closed ? "1" : "0");
    }

    /**
     * Whether requests go to the plain http host: true once the host has closed https for these
     * urls (setFxUrlHttpsClosed(true)); only the stored "1" counts.
     */
    public static boolean isHttpHostEnabled() {
        return "1".equals(getLinkPreferences().get("fx_url_https_close"));
    }

    public static void setKuqunUrlAck(boolean ack) {
        getLinkPreferences().put("kuqun_url_ack", ack ? "1" : "0");
    }

    public static boolean isKuqunUrlAck() {
        // Only the exact string "1" counts as true. A missing key reads as false.
        return "1".equals(getLinkPreferences().get("kuqun_url_ack"));
    }

}
