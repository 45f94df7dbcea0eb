/*
 * One draw-history record; ids and log time default to 0 and the text fields to empty, so an
 * unfilled record has no null fields.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 开奖记录单个实体类
 */
public class LotteryHistoryEntity implements BaseEntity {

    public long kid = 0;
    public String nickName = "";
    public String userLogo = "";
    public long userId = 0;
    public long logTime = 0;
    public String awardStr = "";
}
