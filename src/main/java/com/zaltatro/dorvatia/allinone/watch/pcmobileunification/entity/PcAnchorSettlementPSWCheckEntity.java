package com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of a withdraw password check: status 1 when the password is right.
 */
public class PcAnchorSettlementPSWCheckEntity implements BaseEntity {
    private int status;

    public int getStatus() {
        return status;
    }
}
