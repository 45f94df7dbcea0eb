// Stand-in for ByteDance labcv effect SDK (com.bytedance.labcv.effectsdk.RenderManager): keeps the effect settings; without the native effect engine init fails and frames are not processed.
package com.bytedance.labcv.effectsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RenderManager {
    public interface LibLoader {
        boolean onLoad(String libName);
    }

    private static LibLoader sLibLoader;
    private boolean engineReady;
    private String sticker = "";
    private String filter = "";
    private String[] composerNodes = new String[0];
    private final Map<Integer, Float> intensities = new HashMap<>();
    private final Map<String, Float> composerValues = new HashMap<>();

    public static void setLibLoader(LibLoader loader) {
        sLibLoader = loader;
    }

    public int init(Context context, String licensePath, String modelDir, boolean isAssetPath) {
        // The effect engine itself is native and not part of this stand-in: its library load is
        // still requested, but the engine never becomes ready.
        if (sLibLoader != null) {
            sLibLoader.onLoad("effect");
        }
        engineReady = false;
        return engineReady ? BytedEffectConstants.BEF_RESULT_SUC : BytedEffectConstants.BEF_RESULT_FAIL;
    }

    public boolean processTexture(int srcTexture, int dstTexture, BefFaceInfo faceInfo, int width, int height,
                                  BytedEffectConstants.Rotation rotation, long timestamp) {
        return engineReady;
    }

    public boolean setSticker(String path) {
        sticker = path == null ? "" : path;
        return true;
    }

    public boolean setFilter(String path) {
        filter = path == null ? "" : path;
        return true;
    }

    public boolean updateIntensity(int intensityType, float intensity) {
        intensities.put(intensityType, intensity);
        return true;
    }

    public boolean setComposerNodes(String[] nodes) {
        composerNodes = nodes == null ? new String[0] : nodes;
        return true;
    }

    public boolean updateComposerNodes(String node, String key, float value) {
        composerValues.put(node + "/" + key, value);
        return true;
    }

    public void release() {
        engineReady = false;
        composerValues.clear();
        intensities.clear();
    }
}
