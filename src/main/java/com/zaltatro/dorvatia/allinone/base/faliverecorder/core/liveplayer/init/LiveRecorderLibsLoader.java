/*
 * A process-wide singleton that sends native library loading for the beauty effect, the render SDK
 * and the AI core through one Loader, and asset lookups through an AssetProvider. The callbacks
 * registered in the constructor read mLoader at call time, so a loader set later with
 * setCustomLoader reaches all three. Until then every load returns false, and readAssetPath
 * returns an empty string when no provider is set.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init;

import com.bytedance.labcv.effectsdk.RenderManager;
import com.zaltatro.beauty.NativeVideoEffect;
import com.privoZo.android.aicore.LoadLibs;

public class LiveRecorderLibsLoader {
    private static LiveRecorderLibsLoader sLoader;//要作成单例
    private Loader mLoader;
    private AssetProvider mAssetProvider;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static synchronized LiveRecorderLibsLoader getInstance() {
        if (sLoader == null) sLoader = new LiveRecorderLibsLoader();

        return sLoader;
    }

    private LiveRecorderLibsLoader() {
        mLoader = null;
        mAssetProvider = null;

        com.zaltatro.beauty.NativeVideoEffect.setLoadLibsInterface(new com.zaltatro.beauty.NativeVideoEffect.LoadLibs() {
            @Override
            public boolean loadLibrary(String libName) {
                if (mLoader != null) {
                    return mLoader.onLoad(libName);
                }
                return false;
            }
        });
        RenderManager.setLibLoader(new RenderManager.LibLoader() {
            @Override
            public boolean onLoad(String libName) {
                if (mLoader != null) {
                    return mLoader.onLoad(libName);
                }
                return false;
            }
        });
        //AI使用的库比较多，单独统一加载
        LoadLibs.setAiLibNames(new String[]{"kg-opencv", "MNN", "mnncore", "tracker", "PrivoZoCore"});
        // Loads the paths in order and returns false at the first one the loader rejects. A null
        // array or missing loader also gives false, while an empty array with a loader gives true.
        LoadLibs.setAiLoadLibsCallBack(new LoadLibs.AILoadLibs() {
            @Override
            public boolean loadLibsCallback(String[] paths) {
                if (mLoader != null && paths != null) {
                    for (String p : paths) {
                        if (!mLoader.onLoad(p)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setCustomLoader(Loader loader) {
        mLoader = loader;
    }

    public void setFilePathProvider(AssetProvider provider) {
        mAssetProvider = provider;
    }

    public boolean load(String libName) {
        if (mLoader != null) {
            return mLoader.onLoad(libName);
        }
        return false;
    }

    public String readAssetPath(String assetPath) {
        if (mAssetProvider != null) {
            return mAssetProvider.readAssetPath(assetPath);
        }
        return "";
    }

    public interface Loader {
        boolean onLoad(String libName);
    }

    public interface AssetProvider {
        String readAssetPath(String path);
    }
}
