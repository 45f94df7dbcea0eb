package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import java.util.Map;

/**
 * 播放一个动画的播放器：开始后进度交给回调，可随时停止
 */
public interface AnimRenderPlayer {

    /** Plays model loops times (0 or less: until stop()); listener gets its progress. */
    void start(AnimRenderModel model, int loops, AnimRenderListener listener);

    void stop();

    /** Replaces the listener; null drops the events from now on. */
    void setCallback(AnimRenderListener listener);

    /** Texts that the animation shows, by the key the resource names them with. */
    void setModel(Map<String, String> params);
}
