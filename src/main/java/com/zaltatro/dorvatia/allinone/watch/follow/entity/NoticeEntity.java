/*
 * Holds a single int flag, isNotice, and has no methods.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class NoticeEntity implements BaseEntity {

    public int isNotice;
}
