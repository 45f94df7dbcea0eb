package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 可以把动画里的图片换成运行时图片（头像、礼物图等）的渲染
 */
public interface DynamicImageRender {

    /** Images by the key the resource names the replaced picture with. */
    void setDynamicImages(Map<String, Bitmap> images);
}
