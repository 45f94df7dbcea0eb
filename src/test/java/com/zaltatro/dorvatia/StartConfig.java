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
 * manager's and the plug-in loader's loads of the Flutter engine library (modul.mobilelive.plugin,
 * dynamic.loader.PluginSoLoader), the power_image plugin's load (faflutter.NativeLibrary) and the
 * native mixer's calls (fxplayer.pusher.ThridPusherJNI: it mixes and encodes nothing) do nothing,
 * as Robolectric makes them in the packages (here, for three, the one class) it instruments; of
 * the mixer's, {@link ShadowThridPusherJNI} reports a started mix as the pusher's prepared event.
 * A bind to one of the app's own declared services gets what the service's onBind returns, as on a
 * device (Robolectric otherwise hands every bind a null binder).
 */
public class StartConfig implements GlobalConfigProvider {

    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Override
    public Config get() {
        return new Config.Builder().setApplication(Application.class)
                .setShadows(ShadowMMKV.class, ShadowThridPusherJNI.class).setInstrumentedPackages("com.tencent.mmkv", "com.zaltatro.dorvatia.msgcenter", "com.weibo.ssosdk",
                        "com.zaltatro.dorvatia.modul.mobilelive.plugin", "com.zaltatro.dorvatia.faflutter.NativeLibrary",
                        "com.zaltatro.dorvatia.dynamic.loader.PluginSoLoader",
                        "com.zaltatro.common.player.fxplayer.pusher.ThridPusherJNI").build();
    }
}
