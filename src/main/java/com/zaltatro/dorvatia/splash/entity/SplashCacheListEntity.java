/*
 * Wraps a timestamped list of RealTimeSplashEntity and exposes it as ISplashImageEntity items.
 */
package com.zaltatro.dorvatia.splash.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏缓存封装实体类
 */

public class SplashCacheListEntity implements BaseEntity {


    /**
     * 开屏缓存时间戳
     */
    private long timestamp = 0;
    /**
     * 原瞬时开屏对象
     */
    private List<RealTimeSplashEntity> list = new ArrayList<>();

    private List<ISplashImageEntity> iSplashImageEntities;

    public SplashCacheListEntity() {
    }

    public List<RealTimeSplashEntity> getList() {
        return list;
    }

    public List<ISplashImageEntity> getISplashImageEntities() {

        // Built once, on the first call, as a copy of the list at that moment, so later changes to
        // getList() are not reflected; a null list gives an empty view.
        if (iSplashImageEntities == null) {
            iSplashImageEntities = new ArrayList<>();
            if (list != null) {
                iSplashImageEntities.addAll(list);
            }
        }

        return iSplashImageEntities;
    }
}
