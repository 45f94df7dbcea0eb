package com.zaltatro.dorvatia.allinone.watch.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Base of the home category (classify) entities, such as the category tabs.
 */
public abstract class BaseClassifyEntity implements BaseEntity {
}
