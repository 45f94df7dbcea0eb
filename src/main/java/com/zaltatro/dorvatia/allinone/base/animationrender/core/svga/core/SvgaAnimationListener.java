package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

/**
 * SVGA动画播放的进度回调（主线程）
 */
public interface SvgaAnimationListener {

    /** frame: the frame now shown; percentage: how far the current loop is, 0 to 1. */
    void onStep(int frame, double percentage);

    void onPause();

    /** 全部循环播放完毕 */
    void onFinished();

    /** 开始新的一轮循环 */
    void onRepeat();

    /** 播放被停止 */
    void onCancel();

    void onError(Throwable e);
}
