package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's guard privilege config: how many seconds the viewer stays in an idol's room before
 * the guard promotion shows.
 */
public class GuardPrivilegeEntity implements BaseEntity {
    public long idolStaySecond;
}
