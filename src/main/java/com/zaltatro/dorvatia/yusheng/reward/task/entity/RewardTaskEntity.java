package com.zaltatro.dorvatia.yusheng.reward.task.entity;

/**
 * Reward (golden reward room) tasks; GoldenRewardTipsHelper uses only the Task entry.
 */
public class RewardTaskEntity {

    /** One reward task: the group and room it runs in, its id and its type. */
    public static class Task {
        public long groupId;
        public int roomId;
        public long taskId;
        public int taskType;
    }
}
