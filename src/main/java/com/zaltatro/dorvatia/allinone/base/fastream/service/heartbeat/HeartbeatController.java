package com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat;

import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 心跳管理service
 */
public interface HeartbeatController extends LifecycleService {
}
