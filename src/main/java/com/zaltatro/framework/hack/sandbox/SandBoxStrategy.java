package com.zaltatro.framework.hack.sandbox;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * Gate of privacy-sensitive system queries: nothing is read from the system before the user has
 * agreed to the privacy policy.
 */
public class SandBoxStrategy {

    private static final String TAG = "SandBoxStrategy";
    private static final SandBoxStrategy INSTANCE = new SandBoxStrategy();

    public static SandBoxStrategy get() {
        return INSTANCE;
    }

    private SandBoxStrategy() {
    }

    /**
     * The current Wi-Fi connection; null before privacy consent, without an application context
     * or when the system refuses.
     */
    public WifiInfo getWifiConnectionInfo() {
        if (!AppPrefs.getInstance().isPrivacyPolicyAgreed()) {
            Log.e(TAG, "Get wifi info before agreed policy of privacy.");
            return null;
        }
        Context context = LiveBaseManager.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager != null ? wifiManager.getConnectionInfo() : null;
        } catch (Exception e) {
            Log.e(TAG, "getWifiConnectionInfo", e);
            return null;
        }
    }
}
