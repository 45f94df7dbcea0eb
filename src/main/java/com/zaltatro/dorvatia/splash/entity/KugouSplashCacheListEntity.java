/*
 * Holds a list of splash ads with two flag fields and gives the same ads back as a list of
 * ISplashImageEntity items.
 */
package com.zaltatro.dorvatia.splash.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KugouSplashCacheListEntity implements BaseEntity {
    /**
     * Starts as an immutable empty list, so getList returns null only if something later sets the
     * field to null.
     */
    private List<RealTimeKugouSplashEntity> ads=Collections.emptyList();
    public boolean exposure_gdt;
    public long timestamp;
    private List<ISplashImageEntity> iSplashImageEntities;

    public List<RealTimeKugouSplashEntity> getList() {
        return ads;
    }

    public List<ISplashImageEntity> getSplashImageEntities() {
        // The interface list is built once, on the first call, by copying ads. Later changes to
        // ads do not show in it, and a null ads gives an empty list.
        if (iSplashImageEntities == null) {
            iSplashImageEntities = new ArrayList<>();
            if (ads!=null){
                iSplashImageEntities.addAll(ads);
            }
        }
        return iSplashImageEntities;
    }
}
