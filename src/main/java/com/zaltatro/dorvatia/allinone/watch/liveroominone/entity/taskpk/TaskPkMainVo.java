package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The two sides of a task PK: red and blue, each with its room (rid), kugou id (kid), user id
 * (uid), nick name and logo.
 */
public class TaskPkMainVo implements BaseEntity {
    public String taskPkId;
    public int redRid;
    public long redKid;
    public long redUid;
    public String redNickName;
    public String redLogo;
    public int blueRid;
    public long blueKid;
    public long blueUid;
    public String blueNickName;
    public String blueLogo;
}
