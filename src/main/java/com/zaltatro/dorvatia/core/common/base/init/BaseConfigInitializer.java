package com.zaltatro.dorvatia.core.common.base.init;

import android.content.Context;

import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

/**
 * Makes sure the base config is there when a live page opens: the stored config is loaded, and
 * the config is asked for again (ConfigHelper drops the request when one runs or the last one is
 * less than a minute old).
 */
public class BaseConfigInitializer {

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ConfigHelper.ensureConfigLoaded();
        ConfigHelper.requestConfig(context, false);
    }
}
