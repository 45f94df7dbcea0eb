/*
 * Routing table entry that pairs a process name with the SubProcess channel used to reach it.
 */
package com.zaltatro.dorvatia.allinone.base.process.registry;

import com.zaltatro.dorvatia.allinone.base.process.subprocess.SubProcess;

/**
 * 路由表中的一个进程：名称以及到它的通道
 */
public class ProcessRecord {
    private final String processName;
    private final SubProcess channel;

    public ProcessRecord(String processName, SubProcess channel) {
        this.processName = processName;
        this.channel = channel;
    }

    public String getProcessName() {
        return processName;
    }

    public SubProcess getChannel() {
        return channel;
    }

    /**
     * 通道已连接时进程可用；未连接时发起连接，供下次使用
     */
    public boolean isAvailable() {
        // A record without a channel is never available.
        if (channel == null) {
            return false;
        }
        // Checking has a side effect: a disconnected channel is asked to connect and this call
        // still returns false, so the caller has to check again later.
        if (!channel.isConnected()) {
            channel.connect();
            return false;
        }
        return true;
    }
}
