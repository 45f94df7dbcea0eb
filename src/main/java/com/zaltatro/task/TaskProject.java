/*
 * Records task names with a type and a parallel group number. build() then asks the TaskCreator
 * for each name in order of registration and passes every task it gets to the Builder.
 * BaseTask.createProject supplies a Builder that appends each task to its chain.
 */
package com.zaltatro.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务工程：按名称登记任务及其类型，build() 时用 TaskCreator 创建任务并交给任务链。
 * 类型 2 为并行任务，相邻且分组号相同的并行任务同时执行；类型 5 为阻塞点（逐个推进时
 * 执行完后等待推进）；其余类型串行执行。
 */
public class TaskProject {

    /**
     * 接收构建结果的一方
     */
    public interface Builder {
        /**
         * @param task  任务
         * @param type  任务类型
         * @param group 并行分组号
         */
        void onTaskBuilt(Task task, int type, int group);
    }

    private static class Entry {
        final String name;
        final int type;
        final int group;

        Entry(String name, int type, int group) {
            this.name = name;
            this.type = type;
            this.group = group;
        }
    }

    private final TaskCreator creator;
    private final Builder builder;
    private final List<Entry> entries = new ArrayList<>();

    public TaskProject(TaskCreator creator, Builder builder) {
        this.creator = creator;
        this.builder = builder;
    }

    /**
     * Group 0 is the default, so a type-2 task added here merges with adjacent group-0 type-2
     * tasks.
     */
    public TaskProject addTask(String name, int type) {
        return addTask(name, type, 0);
    }

    public TaskProject addTask(String name, int type, int group) {
        entries.add(new Entry(name, type, group));
        return this;
    }

    /**
     * 创建登记的任务；TaskCreator 不认识的名称跳过
     */
    public void build() {
        // Entries are never cleared, so calling build() again creates and hands over every task
        // again.
        for (Entry entry : entries) {
            Task task = creator.createTask(entry.name);
            // The chain simply lacks that step; later entries still build.
            if (task == null) {
                TaskLogger.log("build: no task for " + entry.name);
                continue;
            }
            builder.onTaskBuilt(task, entry.type, entry.group);
        }
    }
}
