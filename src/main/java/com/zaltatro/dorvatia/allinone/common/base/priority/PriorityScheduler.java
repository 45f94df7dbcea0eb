package com.zaltatro.dorvatia.allinone.common.base.priority;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks one after another: each task starts when the previous one reports completion
 * through its Listener.
 */
public class PriorityScheduler {

    public interface Listener {
        void onComplete();
    }

    public interface PriorityTask {
        void setListener(Listener listener);

        void execute();
    }

    private final List<PriorityTask> tasks = new ArrayList<>();
    private int index;

    public void setTasks(List<PriorityTask> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
        index = 0;
    }

    public void start() {
        index = 0;
        runNext();
    }

    private void runNext() {
        if (index >= tasks.size()) {
            return;
        }
        final PriorityTask task = tasks.get(index++);
        if (task == null) {
            runNext();
            return;
        }
        task.setListener(new Listener() {
            private boolean done;

            @Override
            public void onComplete() {
                // A task that reports twice starts the next task only once.
                if (done) {
                    return;
                }
                done = true;
                runNext();
            }
        });
        task.execute();
    }
}
