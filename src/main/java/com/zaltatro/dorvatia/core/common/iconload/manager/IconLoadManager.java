package com.zaltatro.dorvatia.core.common.iconload.manager;

import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.iconload.loader.IconLoader;

/**
 * Loads the icon packages the config names: a list of zip urls separated by commas, semicolons
 * or line breaks. Each package is fetched once by IconLoader.
 */
public class IconLoadManager {

    private static volatile IconLoadManager instance;

    private IconLoadManager() {
    }

    public static IconLoadManager getInstance() {
        if (instance == null) {
            synchronized (IconLoadManager.class) {
                if (instance == null) {
                    instance = new IconLoadManager();
                }
            }
        }
        return instance;
    }

    public void loadZip(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        for (String url : config.split("[,;\\s]+")) {
            String trimmed = url.trim();
            if (!trimmed.isEmpty()) {
                IconLoader.getInstance().load(trimmed);
            }
        }
    }
}
