package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The "ext" block of a recommendation list answer: page-level data that comes with the list and
 * that the recommendation page keeps for the last page it loaded.
 */
public class RecExtEntity implements BaseEntity {
}
