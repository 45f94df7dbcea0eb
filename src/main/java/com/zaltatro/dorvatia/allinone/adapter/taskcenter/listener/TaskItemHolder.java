/*
 * Describes a task item that binds to a root View and takes a task id and progress. It follows
 * start, stop and activity results, and supplies icon, title and subtitle text.
 */
package com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener;

import android.content.Intent;
import android.view.View;

public interface TaskItemHolder {
    void bindView(View root);

    void onBind();

    void updateProgress(int max, long progress);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getIcon();

    void onStart();

    String getTitle();

    void onStop();

    void setTaskId(long taskId);

    String getSubtitle();
}
