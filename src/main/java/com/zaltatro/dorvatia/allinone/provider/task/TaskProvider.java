package com.zaltatro.dorvatia.allinone.provider.task;

import com.zaltatro.dorvatia.allinone.adapter.task.TaskAdapter;

/**
 * The app's own TaskAdapter, as FAAppProvider hands it out.
 */
public class TaskProvider implements TaskAdapter {
}
