package com.zaltatro.dorvatia.allinone.common.base.priority;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one priority level: pages run at once (synchronously), tasks are handed to a
 * PriorityScheduler and run one after another.
 */
public class PriorityGroup {

    private final List pages = new ArrayList();
    private final List tasks = new ArrayList();

    public List getPages() {
        return pages;
    }

    public List getTasks() {
        return tasks;
    }

    /** Appends the pages and tasks of the other group after this group's own. */
    public void merge(PriorityGroup other) {
        if (other == null || other == this) {
            return;
        }
        pages.addAll(other.getPages());
        tasks.addAll(other.getTasks());
    }
}
