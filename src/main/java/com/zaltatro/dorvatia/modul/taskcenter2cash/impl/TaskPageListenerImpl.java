package com.zaltatro.dorvatia.modul.taskcenter2cash.impl;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskPageListener;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskProgress;

/**
 * The task page of the task-to-cash center: its progress runs while the page is selected and is
 * put back when the page is hidden, unless the task was completed.
 */
public class TaskPageListenerImpl implements TaskPageListener {

    private final Activity activity;
    private final TaskProgress progress;

    public TaskPageListenerImpl(Activity activity, TaskProgress progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onPageSelected() {
        if (progress != null && activity != null && !activity.isFinishing()) {
            progress.start();
        }
    }

    @Override
    public void onPageHidden() {
        if (progress != null && progress.getRatio() < 1f) {
            progress.reset();
        }
    }
}
