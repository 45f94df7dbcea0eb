package com.zaltatro.common.apm.auto;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApmExecutor {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
