/*
 * Each call names a stream entity id. In CollectService, events for an id are counted only between
 * onStreamStart and onStreamStop.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.collect;

import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 统计管理service：按流实体汇总拉流过程报来的统计（首帧、卡顿），在心跳和停流时交给会话的上报方
 */
public interface CollectController extends LifecycleService {

    /**
     * Starting again with the same entity id replaces the previous statistics for it.
     */
    void onStreamStart(int entityId, long roomId);

    void onFirstFrame(int entityId);

    /**
     * 播放出错（重试前）
     */
    void onPlayError(int entityId, int what);

    /**
     * 开始卡顿（缓冲）
     */
    void onBufferStart(int entityId);

    /**
     * 卡顿结束
     */
    void onBufferEnd(int entityId);

    /**
     * 心跳：上报这一段时间的卡顿率
     */
    void onHeartbeat(int entityId);

    void onStreamStop(int entityId);
}
