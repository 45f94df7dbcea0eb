package com.zaltatro.dorvatia.allinone.base.process.entity;

/**
 * The process a process event came from, where an answer to it goes: the sender's process name,
 * as ProcessHelper.addSenderParam put it in the event's params ("" when the sender added none).
 */
public class ProcessTarget {
    private final String processName;

    public ProcessTarget(String processName) {
        this.processName = processName == null ? "" : processName;
    }

    public String getProcessName() {
        return processName;
    }
}
