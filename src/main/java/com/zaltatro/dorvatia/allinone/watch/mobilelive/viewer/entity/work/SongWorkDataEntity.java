/*
 * Holds one page of song works (songs, work types, recommendations) with sort, total and paging
 * counters, plus a text form.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongRecommendEntity;

import java.util.ArrayList;
import java.util.List;

public class SongWorkDataEntity implements BaseEntity {
    /**
     * Only dataList starts as an empty list; list and works stay null until assigned, so readers
     * must check them.
     */
    public List<SongRecommendEntity> dataList = new ArrayList<>();
    public List<SongEntity> list;
    public int sortType;
    public int totalCount;
    public List<WorkTypeEntity> works;
    public int hasNext = 0;

    @Override
    public String toString() {
        // Leaves out dataList, sortType and totalCount; null lists print as null.
        return "{hasNext = " + this.hasNext + ", WorkTypeEntity = " + this.works + ", SongEntity = " + this.list + "}";
    }
}
