package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of a chorus order operation (such as ending the chorus): whether the service did it.
 */
public class ChorusCommonResultEntity implements BaseEntity {
    /** 1 when the operation was carried out. */
    public int result;
}
