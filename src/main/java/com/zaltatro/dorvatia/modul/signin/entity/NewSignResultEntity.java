package com.zaltatro.dorvatia.modul.signin.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer to a sign-in prize claim; isHighRisk is 1 when the account must pass a risk check
 * before the prize is shown.
 */
public class NewSignResultEntity implements BaseEntity {
    public int isHighRisk;
}
