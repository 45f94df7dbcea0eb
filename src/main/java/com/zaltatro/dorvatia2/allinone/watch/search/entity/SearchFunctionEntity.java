package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One function entry of the search page (SearchContract.View2.showFunctions). Its fields are those
 * the search page's adapter reads; none is read yet.
 */
public class SearchFunctionEntity implements BaseEntity {
}
