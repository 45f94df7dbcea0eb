package com.zaltatro.common.widget.config;

import android.view.View;

/**
 * Per-view settings that widgets keep in view tags. When a view leaves its list, the setting it
 * kept under a key is dropped, so a reused view does not carry it along.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private ConfigManager() {
    }

    public void onViewRemoved(View view, int key) {
        if (view != null) {
            view.setTag(key, null);
        }
    }
}
