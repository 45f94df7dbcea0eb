/*
 * Describes one newcomer task: its status, kind key, how its link opens, and the reward. The
 * constants name the expected values of status (0 to 2), taskKey and actionType (1 HTML, 2 APP).
 * The entity itself never checks its fields against those values.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class NewUserTaskEntity implements BaseEntity {

    public static final int TASK_STATUS_UNFINISHED = 0; //未完成
    public static final int TASK_STATUS_ACCEPTABLE = 1; //可领取
    public static final int TASK_STATUS_ACCEPTED = 2;   //已领取

    /**
     * The task-kind keys are plain strings, so a taskKey matches one of them only by exact,
     * case-sensitive equality.
     */
    public static final String TASK_KEY_PERSON_DATA = "person_data";
    public static final String TASK_KEY_FOCUS_STAR = "focus_star";
    public static final String TASK_KEY_SHARE_ROOM = "share_room";
    public static final String TASK_KEY_BINDPHONE = "bind_phone";

    public static final int ACTION_TYPE_HTML = 1;
    public static final int ACTION_TYPE_APP = 2;

    public int status;
    public int actionType;//1.表示html,2表示APP
    public int taskId;
    public int awardNum;

    public String taskKey;
    public String desc;
    public String awardName;
    public String link;
    public String awardPic;
    public String taskName;
    public String taskPic;

}
