/*
 * Calls are keyed by stream entity id, the same ids that CollectController.onHeartbeat takes.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat;

import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 心跳管理service：拉流中的流实体按固定间隔打一次心跳
 */
public interface HeartbeatController extends LifecycleService {

    void startHeartbeat(int entityId);

    void stopHeartbeat(int entityId);
}
