package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 播放礼物动画的渲染器，播放前放入动画要用的图片
 */
public interface AnimationRenderer {

    /** Adds images by the key the resource names them with. */
    void putBitmaps(Map<String, Bitmap> bitmaps);
}
