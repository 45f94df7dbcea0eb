/*
 * One-time process setup for Flutter pages: loads the native library, initialises FlutterHelper
 * with the app context, registers the medal wall route and four PowerImage loaders. init is
 * synchronized and guarded by a flag, so the activity base and each engine host can call it
 * repeatedly. The flag is set only after all steps finish, so a throw leaves it false and the next
 * call starts again from the beginning.
 */
package com.zaltatro.dorvatia.faflutter.common;

import com.kg.flutter.common.container.FlutterHelper;
import com.kg.flutter.common.container.RouteRegistry;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.faflutter.NativeLibrary;
import com.zaltatro.dorvatia.faflutter.medal.MedalWallFragment;
import com.taobao.power_image.loader.PowerImageLoader;
import com.taobao.power_image.power_image_loader.PowerImageFileLoader;
import com.taobao.power_image.power_image_loader.PowerImageFlutterAssetLoader;
import com.taobao.power_image.power_image_loader.PowerImageNativeAssetLoader;
import com.taobao.power_image.power_image_loader.PowerImageNetworkLoader;

public class FlutterInitializer {

    private static volatile boolean initialized;

    public static synchronized void init() {
        if (initialized) return;
        NativeLibrary.loadNativeLibrary();
        FlutterHelper.init(AppRuntime.getContext());
        registerPageRoutes();
        registerImageLoaders();
        initialized = true;
    }

    private static void registerPageRoutes() {
        // "medal_wall_home" is the same name MedalWallFragment.getPageUrl returns and
        // MedalWallLauncher passes as its uri.
        RouteRegistry.getInstance().registerFragmentRoute("medal_wall_home", MedalWallFragment.class);
    }

    /**
     * Each loader is keyed by a source type string, and every loader uses the application context.
     */
    private static void registerImageLoaders() {
        // 网络图片
        PowerImageLoader.getInstance().registerImageLoader(new PowerImageNetworkLoader(AppRuntime.getContext()), "network");
        // native asset
        PowerImageLoader.getInstance().registerImageLoader(new PowerImageNativeAssetLoader(AppRuntime.getContext()), "nativeAsset");
        // flutter asset
        PowerImageLoader.getInstance().registerImageLoader(new PowerImageFlutterAssetLoader(AppRuntime.getContext()), "asset");
        // file目录
        PowerImageLoader.getInstance().registerImageLoader(new PowerImageFileLoader(AppRuntime.getContext()), "file");
    }
}
