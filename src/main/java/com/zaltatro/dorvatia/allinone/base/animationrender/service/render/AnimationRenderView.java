package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 显示动画的视图，可在播放中更新动画中的图片
 */
public interface AnimationRenderView {

    /** Images by the key the resource names the replaced picture with. */
    void updateImages(Map<String, Bitmap> images);
}
