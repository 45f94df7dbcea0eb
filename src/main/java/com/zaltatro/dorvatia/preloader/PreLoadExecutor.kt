/*
 * Adapts the app's TaskExecutor to java.util.concurrent.Executor, so ClassPreLoader can run its
 * work there.
 */
package com.zaltatro.dorvatia.preloader

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import java.util.concurrent.Executor

class PreLoadExecutor : Executor {
    override fun execute(command: Runnable) {
        TaskExecutor.execute(command);
    }
}
