package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskStageEntity;

import java.util.List;

/**
 * The stages of a staged task: the current stage is the first one not finished yet
 * (TaskCenterUtils.STATUS_FINISHED).
 */
public class TaskStageHelper {

    /** The index of the current stage, or -1 when every stage is finished or there is none. */
    public static int findCurrentStageIndex(List<TaskCenterTaskStageEntity> stages) {
        if (stages == null) {
            return -1;
        }
        for (int i = 0; i < stages.size(); i++) {
            TaskCenterTaskStageEntity stage = stages.get(i);
            if (stage != null && stage.getStatus() != TaskCenterUtils.STATUS_FINISHED) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The task type the reward video is asked for (TaskCenterAdapter.getRewardVideoDelegate): 0 for
     * a sign-in reward (as the main page asks for it), else the task's template.
     */
    public static int getRewardVideoScene(boolean isSign, int templateId) {
        return isSign ? 0 : templateId;
    }
}
