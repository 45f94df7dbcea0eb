package com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The settlement check before a withdrawal: hasPass is 1 when the star has set a withdraw
 * password.
 */
public class PCAnchorSettlementInfo implements BaseEntity {
    private int hasPass;

    public int getHasPass() {
        return hasPass;
    }
}
