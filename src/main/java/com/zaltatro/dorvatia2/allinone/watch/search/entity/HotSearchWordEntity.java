package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One hot search word of the search page's hot list (SearchContract.View2.showHotWords). Its
 * fields are those the search page's adapter reads; none is read yet.
 */
public class HotSearchWordEntity implements BaseEntity {
}
