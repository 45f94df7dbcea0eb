/*
 * Runs registered Tasks: start prepares each task's latch, submits background tasks to
 * ThreadPoolProvider, then runs main tasks in order on the calling thread. Each TaskRunnable
 * reports back through onTaskFinished, which counts down the scheduler latch and notifies every
 * dependent of the finished task. awaitLatch blocks until all registered tasks have reported.
 * Dependencies must be set before addTask, because the dependents map is built at registration.
 */
package com.zaltatro.dorvatia.common.task;

import com.zaltatro.dorvatia.allinone.provider.thread.ThreadPoolProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskScheduler implements TaskRunnable.TaskListener {
    private List<Task> tasks = new ArrayList<>();
    private List<Task> mainTasks = new ArrayList<>();
    private List<Task> asyncTasks = new ArrayList<>();
    private HashMap<Task, List<Task>> dependents = new HashMap<>();
    private CountDownLatch latch;

    public void start() {
        if (tasks.size() == 0) {
            return;
        }
        // One count per registered task, so awaitLatch returns only after every task has reported
        // finishing.
        latch = new CountDownLatch(tasks.size());
        for (Task task : tasks) {
            if (task == null) {
                break;
            }
            task.prepareLatch();
        }
        // Background tasks are submitted first, so they can run while main tasks block the calling
        // thread.
        runAsyncTasks();

        runMainTasks();
        // Only tasks is cleared; mainTasks, asyncTasks and dependents keep their entries.
        tasks.clear();
    }

    private void runMainTasks() {
        for (Task mainTask : mainTasks) {
            TaskRunnable taskRunnable = new TaskRunnable(mainTask, this);
            // run() is called directly, so each main task runs on this thread before the next one
            // starts.
            taskRunnable.run();
        }
    }

    private void runAsyncTasks() {
        for (Task asyncTask : asyncTasks) {
            ThreadPoolProvider.getInstance().execute(new TaskRunnable(asyncTask, this));
        }
    }

    /**
     * 注册任务
     *
     * @param task
     */
    public TaskScheduler addTask(Task task) {
        registerTask(task);
        return this;
    }

    private void registerTask(Task task) {
        tasks.add(task);
        registerDependents(task);
        if (task.isMainThread()) {
            mainTasks.add(task);
        } else {
            asyncTasks.add(task);
        }
    }

    /**
     * Builds the reverse map from each dependency to the tasks waiting on it. Null dependencies
     * are skipped and a task is listed only once per dependency.
     */
    private void registerDependents(Task task) {
        if (task.dependencies.size() > 0) {
            for (Task dependency : task.dependencies) {
                if (dependency == null) {
                    continue;
                }
                List<Task> dependentList = dependents.get(dependency);
                if (dependentList == null) {
                    dependentList = new ArrayList<>();
                    dependents.put(dependency, dependentList);
                }
                if (!dependentList.contains(task)) {
                    dependentList.add(task);
                }
            }
        }
    }

    @Override
    public void onTaskFinished(Task task) {
        latch.countDown();
        // Each dependent is notified once and then removed, so the list is always empty after the
        // loop and the map entry is dropped.
        List<Task> dependentTasks = dependents.get(task);
        if (dependentTasks != null) {
            Iterator<Task> iterator = dependentTasks.iterator();
            while (iterator.hasNext()) {
                Task dependent = iterator.next();
                if (dependent != null) {
                    dependent.onDependencyDone(task);
                }
                iterator.remove();
            }
            if (dependentTasks.size() == 0) {
                dependents.remove(task);
            }

        }
    }

    public void awaitLatch() {
        try {
            // An interrupt is ignored and the method returns early, possibly before all tasks have
            // finished.
            latch.await();
        } catch (InterruptedException e) {

        }
    }
}
