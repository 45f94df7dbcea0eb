/*
 * Wraps the BeautyEffectHandler singleton as a BaseBeautySDK. The constructor initialises the
 * handler and keeps the outcome in ready. Every call that uses the handler does nothing when ready
 * is false, except release. processTexture renders either into the caller's texture or into one
 * texture of its own, which it recreates when the frame size changes. Makeups are held per type in
 * an ordered map, and the whole list is sent to the handler again after each change or toggle.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.beauty;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BaseBeautySDK;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.BeautyFaceBean;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base.DLog;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 字节跳动美颜 SDK（BeautyEffectHandler）作为一个美颜引擎：滤镜、妆容（composer 节点）和贴纸。
 * 在 GL 线程构造，构造时初始化 SDK；模型缺失或授权失败时 sdkReady 为 false。
 * 美颜风格 id 只有酷狗引擎认得，这里不接。
 */
public class BeautySdk extends BaseBeautySDK {

    /**
     * The handler is process-wide, so release here releases it for every holder.
     */
    private final BeautyEffectHandler handler;
    /**
     * The result of handler.init, fixed at construction, so a failed init is never retried by this
     * object.
     */
    private final boolean ready;
    /** Makeup per type: the composer node (the makeup's path) and its strength. */
    private final Map<Integer, MakeupItem> makeups = new LinkedHashMap<>();
    private boolean makeupEnabled = true;
    /**
     * A one-element array that holds the fallback output texture; it is kept across frames and
     * only replaced when width or height differ from outputWidth and outputHeight.
     */
    private int[] outputTexture;
    private int outputWidth;
    private int outputHeight;

    public BeautySdk(Context context) {
        handler = BeautyEffectHandler.getInstance();
        ready = handler.init(context);
    }

    @Override
    public int processTexture(int sourceTextureId, int width, int height, int outputTextureId, LandmarkSet faces) {
        // When the SDK is not ready the frame passes through untouched.
        if (!ready) return sourceTextureId;
        int out = outputTextureId;
        // An output id of -1 means the caller gave no target, so the effect's own texture is used.
        if (out == -1) {
            if (outputTexture == null || outputWidth != width || outputHeight != height) {
                // The old texture is deleted before a new one is made, so a size change from
                // 720x1280 to 1080x1920 frees the first texture instead of leaking it.
                if (outputTexture != null) {
                    GLES20.glDeleteTextures(1, outputTexture, 0);
                }
                outputTexture = new int[1];
                GlTextureUtils.createTexture(width, height, outputTexture);
                outputWidth = width;
                outputHeight = height;
            }
            out = outputTexture[0];
        }
        return handler.processFrame(sourceTextureId, width, height, out, faces);
    }

    @Override
    public void startRenderFace(BeautyFaceBean face) {
        if (!ready || face == null) return;
        handler.setSticker(face.mMaterialPath);
    }

    @Override
    public void stopRenderFace(BeautyFaceBean face) {
        if (!ready) return;
        // The face argument is not used: any stop clears whatever sticker is active.
        handler.setSticker("");
    }

    @Override
    public void setBeautyAndDeformFace(int styleId, float value) {
        // Style ids only reach the log; no value is applied.
        DLog.d("BeautySdk has no mapping for beauty style %d", styleId);
    }

    @Override
    public void setFilterPath(String filterPath, float tensity) {
        if (!ready) return;
        handler.setFilter(filterPath, tensity);
    }

    @Override
    public void setMakeupEffect(int type, String makeupPath, float tensity) {
        if (!ready) return;
        // A null or empty path removes that type. Any other path replaces the entry; LinkedHashMap
        // keeps a replaced key in its first position, so the list order stays stable.
        if (TextUtils.isEmpty(makeupPath)) {
            makeups.remove(type);
        } else {
            MakeupItem item = new MakeupItem();
            item.nodeName = makeupPath;
            item.nodeValue = String.valueOf(type);
            item.intensity = tensity;
            makeups.put(type, item);
        }
        applyMakeups();
    }

    @Override
    public void switchMakeupEnable(boolean enable) {
        // Returning early on an unchanged flag avoids resending the same list.
        if (!ready || makeupEnabled == enable) return;
        makeupEnabled = enable;
        applyMakeups();
    }

    private void applyMakeups() {
        // Disabling sends an empty list but keeps the map, so enabling again restores every stored
        // makeup with its strength.
        List<MakeupItem> items = makeupEnabled ? new ArrayList<>(makeups.values()) : new ArrayList<MakeupItem>();
        handler.setMakeup(items);
    }

    @Override
    public boolean sdkReady() {
        return ready && handler.isInitialized();
    }

    @Override
    public void release() {
        handler.release();
        if (outputTexture != null) {
            GLES20.glDeleteTextures(1, outputTexture, 0);
            outputTexture = null;
        }
    }
}
