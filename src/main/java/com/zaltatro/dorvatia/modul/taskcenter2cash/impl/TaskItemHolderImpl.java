package com.zaltatro.dorvatia.modul.taskcenter2cash.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskItemHolder;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskProgress;

/**
 * One task of the task-to-cash list: keeps its task id and texts, drives the progress view from
 * the task's progress and marks it completed when the progress reaches the maximum.
 */
public class TaskItemHolderImpl implements TaskItemHolder {

    private final Activity activity;
    private final TaskProgress progress;
    private View root;
    private long taskId;
    private String title = "";
    private String subtitle = "";
    private String icon = "";
    private boolean completed;

    public TaskItemHolderImpl(Activity activity, TaskProgress progress) {
        this.activity = activity;
        this.progress = progress;
    }

    /** The texts and icon url of the task, shown by the item. */
    public void setTaskInfo(String title, String subtitle, String icon) {
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.icon = icon == null ? "" : icon;
    }

    @Override
    public void bindView(View root) {
        this.root = root;
    }

    public View getView() {
        return root;
    }

    @Override
    public void onBind() {
        if (progress == null) {
            return;
        }
        progress.reset();
        progress.setCompleted(completed);
    }

    @Override
    public void updateProgress(int max, long current) {
        boolean done = max > 0 && current >= max;
        if (done != completed) {
            completed = done;
            if (progress != null) {
                progress.setCompleted(done);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A page started for the task came back done: the task is checked again when it starts.
        if (resultCode == Activity.RESULT_OK && progress != null && !completed) {
            progress.start();
        }
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void onStart() {
        if (progress != null && !completed && activity != null && !activity.isFinishing()) {
            progress.start();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onStop() {
        if (progress != null && !completed) {
            progress.reset();
        }
    }

    @Override
    public void setTaskId(long taskId) {
        if (this.taskId != taskId) {
            this.taskId = taskId;
            completed = false;
        }
    }

    public long getTaskId() {
        return taskId;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }
}
