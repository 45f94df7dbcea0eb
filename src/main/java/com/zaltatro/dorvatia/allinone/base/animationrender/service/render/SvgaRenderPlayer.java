package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * SVGA动画的播放器：可暂停、继续，并替换动画中的图片
 */
public interface SvgaRenderPlayer extends AnimationRender {

    void pause();

    void resume();

    /** Images by the key the resource names the replaced picture with; may come after start. */
    void setDynamicImageData(Map<String, Bitmap> images);
}
