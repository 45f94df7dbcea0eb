package com.zaltatro.dorvatia.allinone.base.fastream.agent.api;

/**
 * 新建拉流对象
 */
public interface LiveStreamFactory {

    /**
     * @param preload    是否开启预拉流
     * @param roomPlayer 是否直播间播放器
     */
    LiveStream create(boolean preload, boolean roomPlayer);
}
