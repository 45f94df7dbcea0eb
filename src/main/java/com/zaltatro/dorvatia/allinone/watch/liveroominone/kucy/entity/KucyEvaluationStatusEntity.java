package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's kucy (virtual room) evaluation status: whether the evaluation entry should carry a
 * red point.
 */
public class KucyEvaluationStatusEntity implements BaseEntity {

    /** 1 while the evaluation entry shows its red point */
    public int evalRed;

    public boolean showEvalRed() {
        return evalRed == 1;
    }
}
