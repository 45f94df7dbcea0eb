package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The dynamics-like privacy switch of a user as the server returns it: value 1 means others may
 * see the dynamics the user liked, 0 that they may not.
 */
public class GetDynamicsLikeStatusEntity implements BaseEntity {
    public int value;
}
