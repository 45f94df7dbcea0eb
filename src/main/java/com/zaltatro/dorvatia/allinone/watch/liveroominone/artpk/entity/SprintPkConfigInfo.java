package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The punishment texts configured for a sprint PK.
 */
public class SprintPkConfigInfo implements BaseEntity {
    public List<SprintPkConfigEntity> list;
}
