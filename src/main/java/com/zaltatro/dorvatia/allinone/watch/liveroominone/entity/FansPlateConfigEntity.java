package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The fan-plate looks of one plate id, grouped by plate type into localSparseArray once loaded.
 */
public class FansPlateConfigEntity implements BaseEntity {
    public java.util.List<FansPlateConfig> list;
    public android.util.SparseArray<java.util.List<FansPlateConfig>> localSparseArray;
    public long plateId;
    public String specialNameColor;
    public String nameColor;

    /** Look of the plates of one type within a level range. */
    public static class FansPlateConfig implements BaseEntity {
        public int type;
        public int levelMin;
        public int levelMax;
        public String iconUrl;
        public String levelNumColor;
        public String bgColorLeft;
        public String bgColorRight;
        /** Name colour chosen for this plate when it was stored (special or normal). */
        public String localNameColor;
    }
}
