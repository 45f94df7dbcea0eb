// Stand-in for the KuGou native beauty engine (com.zaltatro.beauty.NativeVideoEffect): keeps the effect settings the
// project hands it; without the native engine no library loads and every render passes the input texture through.
package com.zaltatro.beauty;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each effect, makeup, beauty, hand, anime and segmentation setting in fields or maps, but
 * no render reads them back. BeautyRender and BeautyRenderNoMakeUp pass the input texture id to
 * the KuGouBeautyCallBack singleton's texture report and return it, VirtualEffectRender and
 * AnimeFaceRender return it unchanged, and loadLibrary always gives false. Beauty intensities are
 * keyed as kind/index strings, e.g. kind 2, index 5 becomes "2/5". DestroyBeauty clears the maps,
 * hand info, segmentation data and the hand flag, but keeps single-value paths, user-style values
 * and anime settings.
 */
public class NativeVideoEffect {
    public interface LoadLibs {
        boolean loadLibrary(String libName);
    }

    private static LoadLibs sLoadLibs;

    private final Context context;
    private int handEffectFps;
    private final Map<Integer, String> effectPaths = new HashMap<>();
    private final Map<Integer, Boolean> effectEnabled = new HashMap<>();
    private final Map<Integer, String> makeUpPaths = new HashMap<>();
    private final Map<Integer, Float> makeUpTensity = new HashMap<>();
    private final Map<String, Float> beautyTensity = new HashMap<>();
    private String userStylePath;
    private boolean userStyleEnabled;
    private float userStyleLutIntensity;
    private float userStyleMakeUpIntensity;
    private String filterLookTablePath;
    private KuGouHandInfo handInfo;
    private String handEffectPath;
    private boolean handEffectEnabled;
    private boolean female = true;
    private byte[] faceSegInfo;
    private int faceSegWidth;
    private int faceSegHeight;
    private boolean quDouFilterEnabled;
    private String virtualEffectPath;
    private String animeFacePath;
    private int animeBgTexId;
    private int animeHeadX;
    private int animeHeadY;
    private float animeHeadScale = 1f;
    private int animeFaceTexId;

    public static void setLoadLibsInterface(LoadLibs loadLibs) {
        sLoadLibs = loadLibs;
    }

    /** The engine's native library is not part of this stand-in, so it never loads. */
    public static boolean loadLibrary() {
        return false;
    }

    public NativeVideoEffect(Context context) {
        this.context = context;
    }

    public void SetKuGouHandEffectFps(int fps) {
        handEffectFps = fps;
    }

    public int BeautyRender(int textureId, int width, int height, KuGouFaceInfo faceInfo) {
        KuGouBeautyCallBack.instance().onBeautyTexIdReport(textureId);
        return textureId;
    }

    public int BeautyRenderNoMakeUp(int textureId, int width, int height, KuGouFaceInfo faceInfo) {
        KuGouBeautyCallBack.instance().onBeautyTexIdReport(textureId);
        return textureId;
    }

    public int VirtualEffectRender(int textureId, int width, int height, KuGouFaceInfo faceInfo) {
        return textureId;
    }

    public int AnimeFaceRender(int textureId, int width, int height) {
        return textureId;
    }

    /** Drawing needs the native engine; the output texture keeps what it held. */
    public void KuGouDrawOnTexture(int textureId, int width, int height, int outputTextureId) {
    }

    public void SetKuGouEffectPath(String path, int type) {
        effectPaths.put(type, path);
    }

    public void SetKuGouEffectEnable(int type, boolean enable) {
        effectEnabled.put(type, enable);
    }

    public void SetKuGouUserStyleEffectPath(String path, boolean enable) {
        userStylePath = path;
        userStyleEnabled = enable;
    }

    public void SetUserStyleLutEffectIntensity(float value) {
        userStyleLutIntensity = value;
    }

    public void SetUserStyleMakeUpEffectIntensity(float value) {
        userStyleMakeUpIntensity = value;
    }

    public void SetKuGouBeautyTensity(int kind, int index, float value) {
        beautyTensity.put(kind + "/" + index, value);
    }

    public void SetKuGouFilterLookTablePngPath(String path) {
        filterLookTablePath = path;
    }

    public void SetKuGouMakeUpPath(String path, int type) {
        makeUpPaths.put(type, path);
    }

    public void SetKuGouMakeUpTensity(int type, float value) {
        makeUpTensity.put(type, value);
    }

    public void SetKuGouHandInfo(KuGouHandInfo info) {
        handInfo = info;
    }

    public void SetHandEffectPath(String path) {
        handEffectPath = path;
    }

    public void SetHandEffectEnable(boolean enable) {
        handEffectEnabled = enable;
    }

    public void SetKuGouBeautyGenderResult(boolean isFemale) {
        female = isFemale;
    }

    public void SetFaceSegInfo(byte[] segInfo, int segWidth, int segHeight) {
        faceSegInfo = segInfo;
        faceSegWidth = segWidth;
        faceSegHeight = segHeight;
    }

    public void SetKuGouBeautyQuDouFilterEnable(boolean enable) {
        quDouFilterEnabled = enable;
    }

    public void SetVirtualEffectPath(String path, int type) {
        virtualEffectPath = path;
        effectPaths.put(type, path);
    }

    public void SetVirtualEffectEnable(int type, boolean enable) {
        effectEnabled.put(type, enable);
    }

    public void InitAnimeFace(String path) {
        animeFacePath = path;
    }

    public void AnimeFaceBgTexId(int textureId) {
        animeBgTexId = textureId;
    }

    public void AnimeFaceHeadPosInfo(int x, int y) {
        animeHeadX = x;
        animeHeadY = y;
    }

    public void AnimeFaceHeadScaleInfo(float scale) {
        animeHeadScale = scale;
    }

    public void AnimeBindFaceTexId(int textureId, int width, int height) {
        animeFaceTexId = textureId;
    }

    public void DestroyBeauty() {
        effectPaths.clear();
        effectEnabled.clear();
        makeUpPaths.clear();
        makeUpTensity.clear();
        beautyTensity.clear();
        handInfo = null;
        faceSegInfo = null;
        handEffectEnabled = false;
    }
}
