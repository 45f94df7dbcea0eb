/*
 * A plain holder pairing a BindingSurface with a width and a height. Its fields are public and
 * mutable, and the constructor stores the three values without checks.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import com.zaltatro.dorvatia.allinone.common.player.BindingSurface;

/**
 * 播放器当前绑定的渲染surface及其画面尺寸
 */
public class BindingSurfaceInfo {

    public BindingSurface surface;

    public int width;

    public int height;

    public BindingSurfaceInfo(BindingSurface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
