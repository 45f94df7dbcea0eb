package com.zaltatro.dorvatia.allinone.base.fastream.agent.listener;

/**
 * 播放器view的画面变化
 */
public interface PlayerViewListener {

    /**
     * 画面宽高比（宽/高）变化
     */
    void onVideoRatioChanged(float ratio);
}
