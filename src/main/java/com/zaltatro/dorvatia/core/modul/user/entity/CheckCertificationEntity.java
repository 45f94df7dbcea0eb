package com.zaltatro.dorvatia.core.modul.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's real-name certification state, as the young-mode service answers it: status 1 under
 * manual review, 2 certified, anything else not certified.
 */
public class CheckCertificationEntity implements BaseEntity {
    public int status;
}
