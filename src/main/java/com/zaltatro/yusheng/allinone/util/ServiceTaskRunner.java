/*
 * Passes a tagged task to ManualTaskRunner.runIfManual, which decides whether it runs.
 */
package com.zaltatro.yusheng.allinone.util;

import com.zaltatro.framework.service.support.task.ManualTaskRunner;

public class ServiceTaskRunner {


    public static void runTask(String tag, Runnable runnable) {
        ManualTaskRunner.runIfManual(tag, runnable);
    }
}
