package com.zaltatro.dorvatia.allinone.base.process.listener;

import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.ProcessListener;

/**
 * A listener of the container process (ProcessContainerManager.addListener): it is kept on the
 * host channel for as long as it is added and takes the events it overrides; the others pass by.
 */
public interface ProcessContainerListener extends ProcessListener {

    @Override
    default void handleAsync(ProcessEvent event) {
    }

    @Override
    default void handleSync(ProcessEvent event, ProcessResult result) {
    }
}
