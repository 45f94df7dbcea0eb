package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * @ClassName: StarSpreadLotteryEntity
 * @Description: 点亮星星获取活动抽奖资格实体
 */
public class StarSpreadLotteryEntity implements BaseEntity {
    /**
     *targetUser (integer, optional) : 1= 是目标用户; 0= 非目标用户
     */
    public int targetUser = 0;

    /**
     * Only 1 marks a target user. The default of 0 means not a target.
     */
    public boolean isTargetUser(){
        return targetUser == 1;
    }
}
