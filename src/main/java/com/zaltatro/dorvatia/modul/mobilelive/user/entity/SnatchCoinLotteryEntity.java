/*
 * Configuration for the coin lottery: an open flag and rule text, intimacy limits with a default
 * shown value, and a two-level option list in which each task type carries its own list of
 * selectable user types.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 金币抢拍实体类
 */
public class SnatchCoinLotteryEntity implements BaseEntity {

    public int isOpen = 0;
    public String rule = "";
    /**
     * Unlike the scalar fields, this list has no default and stays null until assigned, as does
     * each nested userTypeList.
     */
    public List<SettingConfigList> settingConfigList;

    /**
     * 亲密度字段
     */
    public int minIntimacyNum = 0;
    public int maxIntimacyNum = 0;
    public int defaultShowIntimacyNum = 0;

    public static class SettingConfigList implements BaseEntity{
        /**
         * 任务类型
         */
        public int taskType = 0;
        /**
         * 任务类型名称
         */
        public String taskTypeName = "";
        /**
         * 是否展示该任务选项
         */
        public int isShow = 0;
        /**
         * 用户类型列表
         */
        public List<UserTypeList> userTypeList;
    }

    public static class UserTypeList implements BaseEntity {
        /**
         * 用户类型
         */
        public int userType = 0;
        /**
         * 用户类型名称
         */
        public String userTypeName = "";
        /**
         * 是否默认选中的用户类型
         */
        public int isDefaultUserType = 0;
    }

}
