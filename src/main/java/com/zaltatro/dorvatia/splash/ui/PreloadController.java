/*
 * Builds and starts a four-task chain (types 0, 1, 2, 100), each task depending on the one before,
 * then calls SplashPreloader.INSTANCE.preLoad(). The two middle tasks share one
 * SplashImageListSource whose getData and setData read and write the controller's entityList
 * field, so a list either task stores is what the other reads back. release() resets every
 * registered task, empties the registry and drops the holder and the list.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.util.SparseArray;

import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.helper.SplashPreloader;
import com.zaltatro.dorvatia.splash.task.BaseSplashTask;
import com.zaltatro.dorvatia.splash.task.DataHolder;
import com.zaltatro.dorvatia.splash.task.PreloadSplashTask;
import com.zaltatro.dorvatia.splash.task.SplashImageListSource;
import com.zaltatro.dorvatia.splash.task.SplashPreloadTask;
import com.zaltatro.dorvatia.splash.task.ThreadedTask;

import java.util.List;

/**
 * 预加载逻辑
 */
public class PreloadController {
    /**
     * Tasks keyed by getTaskType(); both preload() and release() clear it, so it only ever holds
     * the latest chain.
     */
    private final SparseArray<ThreadedTask> tasks = new SparseArray<>();
    private List<ISplashImageEntity> entityList;
    private DataHolder listener = new SplashImageListSource() {
        @Override
        public List<ISplashImageEntity> getData() {
            return getEntityList();
        }

        public List<ISplashImageEntity> getEntityList() {
            return entityList;
        }

        @Override
        public void setData(List<ISplashImageEntity> data) {
            entityList = data;
        }
    };

    /**
     * Clearing first drops tasks from an earlier call before the new chain is registered; the
     * chain is started before SplashPreloader.preLoad() is called.
     */
    public void preload() {
        tasks.clear();
        buildPreloadChain().start();
        SplashPreloader.INSTANCE.preLoad();
    }

    /**
     * The wiring runs task1 to task2 to task3 to task4 through dependsOn, so only task1 is
     * returned and started by the caller.
     */
    private ThreadedTask buildPreloadChain() {
        ThreadedTask.ImmediateTask task1 = new ThreadedTask.ImmediateTask(
                0, 1, "预存闪屏任务开始"
        );
        tasks.put(task1.getTaskType(), task1);

        //预加载闪屏接口
        BaseSplashTask task2 = new PreloadSplashTask(
                1, "预加载闪屏接口");
        task2.setSource(listener);
        tasks.put(task2.getTaskType(), task2);

        //预加载图片资源
        BaseSplashTask task3 = new SplashPreloadTask(
                2, 2, "预加载闪屏图片");
        task3.setSource(listener);
        tasks.put(task3.getTaskType(), task3);
        ThreadedTask.ImmediateTask task4 = new ThreadedTask.ImmediateTask(
                100, 1, "预存闪屏任务结束"
        );
        tasks.put(task4.getTaskType(), task4);

        task2.dependsOn(task1);
        task3.dependsOn(task2);
        task4.dependsOn(task3);
        return task1;
    }

    /**
     * Each stored task is reset, with null slots skipped, before the registry is cleared and the
     * shared holder and list are dropped.
     */
    public void release() {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            ThreadedTask task = tasks.valueAt(i);
            if (task != null) {
                task.reset();
            }
        }
        tasks.clear();
        listener = null;
        entityList = null;
    }
}
