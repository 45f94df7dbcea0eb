package com.dorvatia.faplugin.core;

import android.app.Application;

import com.dorvatia.faplugin.core.entity.PluginInfo;

/**
 * What the host hears from the plugin system: a plugin that could not be installed or loaded.
 */
public abstract class FAPluginEventCallbacks {

    /** Why installing a plugin failed. */
    public enum InstallResult {
        /** The plugin system could not start in this process. */
        BOOTSTRAP_FAILED,
        /** The plugin package could not be unpacked. */
        EXTRACT_FAILED,
        /** The package has no native libraries for this device's architecture. */
        ARCH_MISMATCH
    }

    private final Application application;

    public FAPluginEventCallbacks(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public abstract void onInstallFailed(String pluginName, InstallResult errorCode);

    public abstract void onLoadFailed(PluginInfo pluginId);
}
