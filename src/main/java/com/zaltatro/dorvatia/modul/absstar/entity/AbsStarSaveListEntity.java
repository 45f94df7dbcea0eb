package com.zaltatro.dorvatia.modul.absstar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 已保存的形象列表（饰品列表接口的 data）
 */
public class AbsStarSaveListEntity implements BaseEntity {

    public List<AbsStarSaveData> list;

    /** One saved look. isLast marks the look the star last went live with. */
    public static class AbsStarSaveData implements BaseEntity {
        public boolean isLast;
    }
}
