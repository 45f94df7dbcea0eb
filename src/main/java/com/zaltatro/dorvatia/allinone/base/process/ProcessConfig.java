/*
 * Maps each ProcessType to the FAProcessInfo of the process that serves it, next to the info of
 * the current process; ProcessManager compares the two to choose local dispatch or a channel.
 */
package com.zaltatro.dorvatia.allinone.base.process;

import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * 进程配置：当前进程信息以及各目标进程信息
 */
public class ProcessConfig {
    private final FAProcessInfo processInfo;
    /**
     * Adding a type twice keeps the last info; a type never added yields null.
     */
    private final Map<ProcessType, FAProcessInfo> targets = new EnumMap<>(ProcessType.class);

    public ProcessConfig(FAProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public ProcessConfig addTarget(ProcessType target, FAProcessInfo info) {
        targets.put(target, info);
        return this;
    }

    public FAProcessInfo getProcessInfo() {
        return processInfo;
    }

    public FAProcessInfo getTargetInfo(ProcessType target) {
        return targets.get(target);
    }
}
