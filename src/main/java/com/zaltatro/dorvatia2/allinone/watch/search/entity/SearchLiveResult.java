package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One page of results of a search tab. The tab presenter shows its empty state when isEmpty is
 * true.
 */
public abstract class SearchLiveResult implements BaseEntity {

    public abstract boolean isEmpty();
}
