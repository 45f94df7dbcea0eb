package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of MPStartProtocol: the heartbeat cycle (seconds) at which the running state is
 * synced; 0 leaves the default.
 */
public class MPStartEntity implements BaseEntity {
    public int heartBeatCycle;
}
