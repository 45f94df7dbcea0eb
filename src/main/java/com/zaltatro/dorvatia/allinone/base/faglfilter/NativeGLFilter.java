package com.zaltatro.dorvatia.allinone.base.faglfilter;

/**
 * 滤镜JNI类：native 侧的一个 GL 锐化滤镜实例，构造时创建，Destroy() 释放。须在 GL 线程上调用。
 */
public class NativeGLFilter {

    /** The native filter this object stands for; 0 once destroyed. */
    private long nativeHandle;

    public NativeGLFilter() {
        nativeHandle = nativeCreate();
    }

    public void SetSharpenIntensity(float intensity) {
        if (nativeHandle != 0) {
            nativeSetSharpenIntensity(nativeHandle, intensity);
        }
    }

    /** Draws the texture through the filter and returns the texture holding the result. */
    public int Render(int texture, int width, int height) {
        if (nativeHandle == 0) {
            return texture;
        }
        return nativeRender(nativeHandle, texture, width, height);
    }

    public void Destroy() {
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    private static native long nativeCreate();

    private static native void nativeSetSharpenIntensity(long handle, float intensity);

    private static native int nativeRender(long handle, int texture, int width, int height);

    private static native void nativeDestroy(long handle);
}
