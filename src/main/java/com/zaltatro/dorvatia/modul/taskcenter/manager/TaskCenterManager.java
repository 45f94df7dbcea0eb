package com.zaltatro.dorvatia.modul.taskcenter.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Task centre state of the signed-in user, by task id. clear drops it on logout; release drops
 * it when the main frame goes away.
 */
public class TaskCenterManager {

    private static volatile TaskCenterManager instance;

    private final Map<String, Object> tasks = new HashMap<>();

    public static TaskCenterManager getInstance() {
        if (instance == null) {
            synchronized (TaskCenterManager.class) {
                if (instance == null) {
                    instance = new TaskCenterManager();
                }
            }
        }
        return instance;
    }

    public synchronized void clear() {
        tasks.clear();
    }

    public void release() {
        clear();
    }
}
