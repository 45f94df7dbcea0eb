/*
 * Holds a live-limit check result; isNeedToAuth reports true only when result and unblockWay both
 * equal 1.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper.check.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LiveLimitEntity implements BaseEntity {
    public int result;

    public int type;

    public int unblockWay;

    public String message;

    public boolean isNeedToAuth() {
        return result == 1 && unblockWay == 1;
    }

}
