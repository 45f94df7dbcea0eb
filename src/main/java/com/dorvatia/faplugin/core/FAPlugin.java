package com.dorvatia.faplugin.core;

import android.app.Application;

import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.dorvatia.faplugin.core.util.Logger;

/**
 * Entry of the plugin system.
 */
public class FAPlugin {

    private static final String TAG = "FAPlugin";

    private static volatile PluginSettings sSettings;

    public static PluginSettings getSettings() {
        return sSettings;
    }

    /** Passes an install failure to the host's callbacks, if any. */
    public static void notifyInstallFailed(String pluginName, FAPluginEventCallbacks.InstallResult result) {
        PluginSettings settings = sSettings;
        if (settings != null && settings.getEventCallbacks() != null) {
            settings.getEventCallbacks().onInstallFailed(pluginName, result);
        }
    }

    /** Passes a load failure to the host's callbacks, if any. */
    public static void notifyLoadFailed(PluginInfo info) {
        PluginSettings settings = sSettings;
        if (settings != null && settings.getEventCallbacks() != null) {
            settings.getEventCallbacks().onLoadFailed(info);
        }
    }

    public static class Loader {

        /**
         * Keeps the settings and starts the bootstrap (marker check and, in the main process,
         * unpacking in the background). Runs in every process.
         */
        public static void init(Application application, PluginSettings settings) {
            sSettings = settings;
            try {
                PluginBootstrap.init(application);
            } catch (Throwable e) {
                Logger.info(TAG, "init failed: " + e);
                notifyInstallFailed("", FAPluginEventCallbacks.InstallResult.BOOTSTRAP_FAILED);
            }
        }
    }
}
