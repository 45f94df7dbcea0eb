package com.zaltatro.dorvatia.modul.setting.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the account may be cancelled by the user: CODE_NORMAL leads to the account help centre;
 * any other result is explained by info (contact support).
 */
public class CancelAccountRuleEntity implements BaseEntity {

    public static final int CODE_NORMAL = 0;

    public int result;
    public String info;
}
