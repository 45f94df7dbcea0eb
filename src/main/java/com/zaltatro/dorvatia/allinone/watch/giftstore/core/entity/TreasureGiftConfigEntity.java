/*
 * Holds the treasure task entry settings: a status int and a nested Config with an activity name,
 * two tip texts and a logo. Config itself stays null until assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

//宝藏任务
public class TreasureGiftConfigEntity implements BaseEntity {
    /**
     * 是否展示入口
     */
    public int status;

    public Config config;


    public static class Config implements BaseEntity{
        public String activityNameHitTips="";
        public String activityNameLowerTips="";
        public String activityName="";//活动名称
        public String logo = "";
    }
}
