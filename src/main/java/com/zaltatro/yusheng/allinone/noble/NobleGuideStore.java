/*
 * Stores, per rank type, whether the noble guide was shown, through the SettingsGateway from
 * AdapterManager's factory. Each key is "APP_SHOW_NOBLE_GUID_" plus the rank type, so rankType 3
 * uses "APP_SHOW_NOBLE_GUID_3". Both methods skip storage when the gateway or app context is null.
 */
package com.zaltatro.yusheng.allinone.noble;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.SettingsGateway;

public class NobleGuideStore {
    /**
     * 存储贵族引导显示状态
     */
    public static boolean setNobleGuideShown(long rankType, boolean show) {
        SettingsGateway settingsGateway = AdapterManager.getFactory().getSharePreferenceAdapter();
        if (settingsGateway != null && AppContext.getContext() != null) {
            settingsGateway.savePermission(AppContext.getContext(), "APP_SHOW_NOBLE_GUID_" + rankType, show);
        }
        // Returns true even when the null check skipped the save.
        return true;
    }

    public static boolean isNobleGuideShown(long rankType) {
        SettingsGateway settingsGateway = AdapterManager.getFactory().getSharePreferenceAdapter();
        if (settingsGateway != null && AppContext.getContext() != null) {
            // A missing key reads as false.
            return settingsGateway.checkPermission(AppContext.getContext(), "APP_SHOW_NOBLE_GUID_" + rankType, false);
        }
        // Without a gateway or context this reports not shown.
        return false;
    }
}
