package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One punishment text of a sprint PK: type 1 for a failed sprint, 2 for a successful one. The
 * message shows once both sides together reach votesThreshold, thresholdMessage before that.
 */
public class SprintPkConfigEntity implements BaseEntity {
    public int type;
    public long votesThreshold;
    public String message;
    public String thresholdMessage;
}
