/*
 * Wraps a native GL sharpen filter as a render-extract filter. Each frame goes through
 * onFilterProcess. On first use, once a context was given, it creates the native filter and pushes
 * the stored intensity to it. It then returns either the input texture unchanged or the texture id
 * the native filter renders. release destroys the native filter and clears the flag, so the next
 * frame creates a fresh one.
 */
package com.zaltatro.dorvatia.allinone.base.faglfilter;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.RenderParam;
import com.zaltatro.common.player.fxplayer.hardware.HWGLRenderExtractFilter;

/**
 * Filter Wrapper, 锐化滤镜，包装JNI滤镜
 */

public class SharpenFilter implements HWGLRenderExtractFilter {

    /**
     * 滤镜JNI类
     */
    private NativeGLFilter nativeFilter;
    /**
     * 是否初始化
     */
    private boolean initialized = false;
    /**
     * 锐化强度
     */
    private float sharpenIntensity = 0.35f;
    private Context context;

    /**
     * Returns true only once both a native filter and a context exist. A null context means the
     * filter is never created, so every frame passes through untouched.
     */
    private boolean initFilter() {
        if (!initialized && context != null) {
            Log.i("Sharpen", "start initFilter");
            if (nativeFilter == null) {
                nativeFilter = new NativeGLFilter();
            }
        }
        initialized = (nativeFilter != null) && (context != null);
        // This runs after initialized is updated, so the value reaches the native filter. It runs
        // on every call and passes the stored intensity, so a value set by the caller is kept.
        setSharpenIntensity(sharpenIntensity);
        return initialized;
    }

    public SharpenFilter(Context context_) {
        this.context = context_;
        Log.i("Sharpen", "start FANewSharpenFilter");
    }

    /**
     * Always stores the value. It reaches the native filter now only while initialized; otherwise
     * initFilter forwards it on the next frame.
     */
    public void setSharpenIntensity(float intensity) {
        this.sharpenIntensity = intensity;
        if (initialized) {
            nativeFilter.SetSharpenIntensity(sharpenIntensity);
        }
    }

    @Override
    public int onFilterProcess(RenderParam param) {

        if (!initFilter()) {
            return param.texture;
        }

        // Skips the native render for near-zero strength: 0.005 returns the input texture, while
        // the default 0.35 is rendered.
        if (sharpenIntensity <0.01f ) {
            return param.texture;
        }

        //滤镜调用
        int resId = nativeFilter.Render(param.texture, param.width, param.height);
        Log.d("Sharpen", "texture: " + param.texture + " resId: " + resId);
        return resId;
    }

    @Override
    public void release() {
        if (nativeFilter != null) {
            nativeFilter.Destroy();
            nativeFilter = null;
        }
        // With the flag cleared, setSharpenIntensity only stores the value until a later frame
        // rebuilds the native filter.
        initialized = false;
    }

    @Override
    public boolean needBuffer() {
        return false;
    }
}
