package com.zaltatro.dorvatia.modul.setting.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One group of server-configured rows of the settings page.
 */
public class SettingDynacItemEntity implements BaseEntity {

    public List<DynacItemItemEntity> groupItem;

    /**
     * One row: its name on the left, an optional tip on the right and the link it opens.
     */
    public static class DynacItemItemEntity implements BaseEntity {
        public String leftItem;
        public String rightItem;
        public String link;
    }
}
