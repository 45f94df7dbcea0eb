package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A task PK of the room: the two sides, the task running now and the server time of the answer.
 */
public class TaskPkInfo implements BaseEntity {
    /** Room type the answer belongs to; an answer for another room type is ignored. */
    public int roomId;
    /** Server time of this answer in milliseconds; an older answer never replaces a newer one. */
    public long nowTime;
    /** 1 when the task PK is over. */
    public int status;
    public boolean isDataInValid;
    public TaskPkMainVo taskPkMainVO;
    public TaskPkDetailVo currentTask;

    public boolean isTaskPkEnd() {
        return status == 1;
    }

    /**
     * Replaces the missing texts of the two sides with empty ones, so the views can show them
     * without null checks.
     */
    public void fuckStrNullWithEmptyStr() {
        TaskPkMainVo vo = taskPkMainVO;
        if (vo == null) {
            return;
        }
        vo.taskPkId = emptyIfNull(vo.taskPkId);
        vo.redNickName = emptyIfNull(vo.redNickName);
        vo.redLogo = emptyIfNull(vo.redLogo);
        vo.blueNickName = emptyIfNull(vo.blueNickName);
        vo.blueLogo = emptyIfNull(vo.blueLogo);
        if (currentTask != null) {
            currentTask.giftIdList = emptyIfNull(currentTask.giftIdList);
        }
    }

    /**
     * Prepares an answer before it is stored: marks it invalid when it names no sides and fills
     * its missing texts.
     */
    public void dataPreProcess() {
        isDataInValid = taskPkMainVO == null;
        fuckStrNullWithEmptyStr();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
