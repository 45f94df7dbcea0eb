package com.zaltatro.dorvatia;

import android.app.Application;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's global config. Tests run under a plain Application: FxApplication starts once per
 * process on a device, and its singletons would see a second start in each later test. The start
 * ({@link AppStart}) runs under the manifest's Application. MMKV's native library does not load on
 * the JVM: {@link ShadowMMKV} stands in for it; the message center's native calls (msgcenter), the
 * Weibo SSO SDK's library load (com.weibo.ssosdk, whose class init loads it) and the live plugin
 * manager's load of the Flutter engine library (modul.mobilelive.plugin) do nothing, as Robolectric
 * makes them in the packages it instruments.
 */
public class StartConfig implements GlobalConfigProvider {

    @Override
    public Config get() {
        return new Config.Builder().setApplication(Application.class)
                .setShadows(ShadowMMKV.class).setInstrumentedPackages("com.tencent.mmkv", "com.zaltatro.dorvatia.msgcenter", "com.weibo.ssosdk",
                        "com.zaltatro.dorvatia.modul.mobilelive.plugin").build();
    }
}
