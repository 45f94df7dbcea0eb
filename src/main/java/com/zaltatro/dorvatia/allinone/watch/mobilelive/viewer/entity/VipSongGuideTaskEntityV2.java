/*
 * Subclass of the guide task that shifts the status codes to 1 for started and 2 for finished, so
 * status 0 counts as neither. It adds a one-shot auto reward: canAutoReward is true only after
 * setCanAutoReward(true) and before finishAutoReward. finishAutoReward latches alreadyAutoReward,
 * so a later setCanAutoReward(true) still yields false.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * @Package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity
 * @ClassName: VipSongGuideTaskEntityV2
 * @Description: 唱歌对局 / 连麦对局  引导层任务
 */
public class VipSongGuideTaskEntityV2 extends VipSongGuideTaskEntity implements BaseEntity {

    private boolean canAutoReward = false;
    private boolean alreadyAutoReward = false;

    @Override
    public boolean isNotFinished() {
        return status == 1;
    }

    @Override
    public boolean isFinished() {
        return status == 2;
    }

    @Override
    public void setFinished() {
        status = 2;
    }

    @Override
    public void setStarted() {
        status = 1;
    }

    @Override
    public boolean canAutoReward() {
        return canAutoReward && !alreadyAutoReward;
    }

    public void setCanAutoReward(boolean canAutoReward){
        this.canAutoReward = canAutoReward;
    }

    @Override
    public void finishAutoReward() {
        canAutoReward = false;
        alreadyAutoReward = true;
    }
}
