package com.zaltatro.dorvatia.common.task;

/**
 * Runs one {@link Task} once its dependencies are done, then tells the listener it finished.
 */
public class TaskRunnable implements Runnable {

    public interface TaskListener {
        void onTaskFinished(Task task);
    }

    private final Task task;
    private final TaskListener listener;

    public TaskRunnable(Task task, TaskListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        task.awaitDependencies();
        if (listener != null) {
            listener.onTaskFinished(task);
        }
    }
}
