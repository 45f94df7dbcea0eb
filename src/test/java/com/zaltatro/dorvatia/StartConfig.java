package com.zaltatro.dorvatia;

import android.app.Application;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's global config: the manifest's Application (Tinker's shell, which loads
 * FxApplication) once FxApplication and the classes it creates by name are in the build; until
 * then a plain Application, so that the activities that are in the build can run. MMKV's native
 * library does not load on the JVM: {@link ShadowMMKV} stands in for it.
 */
public class StartConfig implements GlobalConfigProvider {

    static final String APP_LIKE = "com.zaltatro.dorvatia.common.base.FxApplication";

    /** What FxApplication creates by name as it starts (LiveApi.createInstance): it cannot start without them. */
    static final String[] CREATED_BY_NAME = {APP_LIKE,
            "com.zaltatro.dorvatia.common.base.livebase.LiveApplicationDelegateImpl",
            "com.zaltatro.dorvatia.liveimpl.api.LiveAccountApiImpl", "com.zaltatro.dorvatia.liveimpl.api.LiveDynamicApiImpl",
            "com.zaltatro.dorvatia.liveimpl.api.LiveGroupApiImpl", "com.zaltatro.dorvatia.liveimpl.api.LiveInformationApiImpl",
            "com.zaltatro.dorvatia.liveimpl.api.LiveMainFrameApiImpl", "com.zaltatro.dorvatia.liveimpl.api.LiveShortVideoApiImpl",
            "com.zaltatro.dorvatia.liveimpl.api.LiveStartApiImpl", "com.zaltatro.yusheng.allinone.adapter.LiveYSApiImpl"};

    @Override
    public Config get() {
        try {
            for (String name : CREATED_BY_NAME) {
                Class.forName(name, false, StartConfig.class.getClassLoader());
            }
            return new Config.Builder().setShadows(ShadowMMKV.class).setInstrumentedPackages("com.tencent.mmkv").build();
        } catch (ClassNotFoundException e) {
            System.out.println("start: " + e.getMessage() + " is not in the build yet; tests run under a plain Application");
            return new Config.Builder().setApplication(Application.class)
                    .setShadows(ShadowMMKV.class).setInstrumentedPackages("com.tencent.mmkv").build();
        }
    }
}
