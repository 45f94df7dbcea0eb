package com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity;

import com.google.gson.JsonArray;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One page of a column's "more content" list (PositiveEnergyApi.loadMoreContent).
 */
public class PositiveEnergyMoreEntity implements BaseEntity {
    /** 1 while the column has a page after this one. */
    public int hasNextPage;
    /**
     * The page's items as the server sends them: MV videos in an offline-content column, live
     * rooms otherwise; the list page turns them into its item types.
     */
    public JsonArray list;
}
