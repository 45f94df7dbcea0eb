/*
 * Holds a fixed super-resolution type plus a switch that the render thread reads.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter;

/**
 * 超分辨率滤镜：按超分类型处理播放画面，渲染线程读取开关和类型。
 */
public class SRFilter {

    private final int srType;

    /**
     * This is volatile so that a switch made on another thread is seen without a lock. A new
     * filter starts on.
     */
    private volatile boolean enabled = true;

    public SRFilter(int srType) {
        this.srType = srType;
    }

    public int getSrType() {
        return srType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
