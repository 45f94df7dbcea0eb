package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

/**
 * 一次动画播放的进度回调
 */
public interface AnimRenderListener {

    /** 资源已加载，开始播放 */
    void onStart();

    /** 开始新的一轮循环 */
    void onRepeat();

    /** 播放失败，之后不再有回调 */
    void onError(AnimationRenderException e);

    /** 最后一轮即将结束 */
    void onFinishing();

    /** 播放完毕 */
    void onFinish();
}
