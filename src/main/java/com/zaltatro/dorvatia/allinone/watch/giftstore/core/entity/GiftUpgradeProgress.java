/*
 * Describes a gift upgrade activity: its name, time, rules, enabled flag, current level and a list
 * of per-level entries. getCurLeve links the current level to the list by searching for the entry
 * whose level equals currentLevel.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 礼物升级进度
 */
public class GiftUpgradeProgress implements BaseEntity {
    public ActivityProgress activityProgress;

    public static class ActivityProgress implements BaseEntity {
        public String activityName = "";
        public String activityTime = "";
        public String activityRule = "";
        public boolean activityEnable;
        public int currentLevel;
        public List<BannerGiftLevelList> bannerGiftLevelList;

        /**
         * 获取当前等级
         */
        public BannerGiftLevelList getCurLeve() {

            // Returns the first match in list order and skips null entries. It gives null for a
            // null or empty list or when nothing matches. For example, currentLevel 2 with levels
            // 1, 2, 3 returns the second entry.
            if (null != bannerGiftLevelList &&bannerGiftLevelList.size()>0){
                for (BannerGiftLevelList list : bannerGiftLevelList){
                    if (list!=null && list.level==currentLevel){
                        return list;
                    }
                }
            }
            return  null;
        }
    }

    public static class BannerGiftLevelList implements BaseEntity {
        public int level;
        public String levelName = "";
        public int achieveNum;
        public int achieveLeftNum;
        public String levelDesc = "";
        public String pcLevelIcon = "";
        public String appLevelIcon = "";
        public int achieve;
    }
}
