package com.zaltatro.dorvatia.common.helper;

import android.app.Application;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.base.config.UmsInitializer;

/**
 * The last step of the main init task: the local preference store and the manifest's
 * DORVATIA_CONFIG callback (through ApplicationController), then the UMS statistics SDK. Both
 * guard themselves, so a repeated call does nothing.
 */
public class InitHelper {

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        ApplicationController.init(application);
        UmsInitializer.init(application);
    }
}
