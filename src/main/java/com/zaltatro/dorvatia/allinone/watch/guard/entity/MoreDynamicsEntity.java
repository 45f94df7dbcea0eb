package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The further videos of a dynamic: its highlight videos and its short videos.
 */
public class MoreDynamicsEntity implements BaseEntity {

    public List<DynamicsDetailEntity.DynamicsItem> highLightList = new ArrayList<>();

    public List<DynamicsDetailEntity.DynamicsItem> shortVideoList = new ArrayList<>();

    /** The videos of the given more type (MoreEntity.MORE_TYPE_HIGH_LIGHT or MORE_TYPE_SHORT_VIDEO). */
    public List<DynamicsDetailEntity.DynamicsItem> getVideoList(int type) {
        if (type == DynamicsDetailEntity.MoreEntity.MORE_TYPE_HIGH_LIGHT) {
            return highLightList;
        }
        if (type == DynamicsDetailEntity.MoreEntity.MORE_TYPE_SHORT_VIDEO) {
            return shortVideoList;
        }
        return null;
    }

    /** All videos, the highlights first; never null. */
    public List<DynamicsDetailEntity.DynamicsItem> getAllVideo() {
        List<DynamicsDetailEntity.DynamicsItem> all = new ArrayList<>();
        if (highLightList != null) {
            all.addAll(highLightList);
        }
        if (shortVideoList != null) {
            all.addAll(shortVideoList);
        }
        return all;
    }
}
