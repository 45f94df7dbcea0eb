package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lets exclusive UI (popups, guide pages) appear one at a time. Tasks wait in a queue, higher
 * priority first; the head starts when no task runs, no held gate (ExclusionCallback) is
 * enabled and no registered ExclusionClient shows its dialog. A running task ends when it is
 * removed or its callback reports that it no longer executes; then the next one starts.
 * Registered participants and gates are tied to a page through their context, and the page's
 * destroy (remove(activity)) drops them with its tasks. All work runs on the main thread.
 */
public class ExclusionManager {

    private static volatile ExclusionManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ExclusionTask> tasks = new ArrayList<>();
    private final List<ExclusionCallback> holders = new ArrayList<>();
    private final List<Object> participants = new ArrayList<>();
    private ExclusionTask current;

    private final Runnable pump = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    private ExclusionManager() {
    }

    public static ExclusionManager getInstance() {
        if (instance == null) {
            synchronized (ExclusionManager.class) {
                if (instance == null) {
                    instance = new ExclusionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A gate bound to the activity that reports the given state while the activity is alive.
     */
    public ExclusionCallback createCallback(final boolean enabled, final Activity activity) {
        return new ExclusionCallback() {
            @Override
            public boolean isEnabled() {
                return enabled && activity != null && !activity.isFinishing();
            }

            @Override
            public Context getContext() {
                return activity;
            }
        };
    }

    public void register(Object participant) {
        if (participant != null && !participants.contains(participant)) {
            participants.add(participant);
        }
    }

    public void unregister(Object participant) {
        participants.remove(participant);
        schedule();
    }

    /** While held and enabled, the gate keeps waiting tasks from starting. */
    public void hold(ExclusionCallback gate) {
        if (gate != null && !holders.contains(gate)) {
            holders.add(gate);
        }
    }

    /** Lifts the gate and lets a waiting task start. */
    public void release(ExclusionCallback gate) {
        holders.remove(gate);
        schedule();
    }

    /** Drops every task, gate and participant; a running task is cancelled. */
    public void release() {
        handler.removeCallbacks(pump);
        ExclusionTask running = current;
        current = null;
        List<ExclusionTask> all = new ArrayList<>(tasks);
        tasks.clear();
        holders.clear();
        participants.clear();
        for (ExclusionTask task : all) {
            if (task == running) {
                task.onCancel();
            } else {
                task.running = false;
            }
        }
    }

    public void add(ExclusionTask task) {
        if (task == null || tasks.contains(task)) {
            return;
        }
        int index = 0;
        while (index < tasks.size() && tasks.get(index).getPriority() >= task.getPriority()) {
            index++;
        }
        tasks.add(index, task);
        schedule();
    }

    /**
     * Removes a task, or everything tied to a context (an activity being destroyed), or a gate or
     * participant; the next task may then start.
     */
    public void remove(Object target) {
        if (target instanceof ExclusionTask) {
            remove((ExclusionTask) target, true);
        } else if (target instanceof Context) {
            removeAll(target);
        } else {
            if (target instanceof ExclusionCallback) {
                holders.remove(target);
            }
            participants.remove(target);
            schedule();
        }
    }

    /**
     * Takes the task out; when startNext is false the next waiting task does not start now but on
     * the next change of the manager.
     */
    public void remove(ExclusionTask task, boolean startNext) {
        if (task == null) {
            return;
        }
        tasks.remove(task);
        task.running = false;
        if (task == current) {
            current = null;
        }
        if (startNext) {
            schedule();
        }
    }

    /** Drops the tasks, gates and participants whose context is the given one. */
    public void removeAll(Object context) {
        if (context == null) {
            return;
        }
        Iterator<ExclusionTask> it = tasks.iterator();
        while (it.hasNext()) {
            ExclusionTask task = it.next();
            if (task.getContext() == context) {
                it.remove();
                task.running = false;
                if (task == current) {
                    current = null;
                }
            }
        }
        Iterator<ExclusionCallback> gates = holders.iterator();
        while (gates.hasNext()) {
            if (gates.next().getContext() == context) {
                gates.remove();
            }
        }
        Iterator<Object> members = participants.iterator();
        while (members.hasNext()) {
            Object member = members.next();
            if (member == context || (member instanceof ExclusionCallback
                    && ((ExclusionCallback) member).getContext() == context)) {
                members.remove();
            }
        }
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(pump);
        handler.post(pump);
    }

    private boolean isBlocked() {
        for (ExclusionCallback gate : holders) {
            if (gate.isEnabled()) {
                return true;
            }
        }
        // A registered page whose dialog is showing keeps the queued tasks waiting too.
        for (Object participant : participants) {
            if (participant instanceof ExclusionClient && ((ExclusionClient) participant).isDialogVisible()) {
                return true;
            }
        }
        return false;
    }

    private void next() {
        if (current != null) {
            if (current.isStillRunning()) {
                return;
            }
            tasks.remove(current);
            current.running = false;
            current = null;
        }
        if (tasks.isEmpty() || isBlocked()) {
            return;
        }
        current = tasks.get(0);
        current.onStart();
    }
}
