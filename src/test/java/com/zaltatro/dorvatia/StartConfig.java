package com.zaltatro.dorvatia;

import android.app.Application;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's global config: the manifest's Application (Tinker's shell, which loads
 * FxApplication) once FxApplication is in the build; until then a plain Application, so that the
 * activities that are in the build can run.
 */
public class StartConfig implements GlobalConfigProvider {

    static final String APP_LIKE = "com.zaltatro.dorvatia.common.base.FxApplication";

    @Override
    public Config get() {
        try {
            Class.forName(APP_LIKE);
            return new Config.Builder().build();
        } catch (ClassNotFoundException e) {
            System.out.println("start: " + APP_LIKE + " is not in the build yet; tests run under a plain Application");
            return new Config.Builder().setApplication(Application.class).build();
        }
    }
}
