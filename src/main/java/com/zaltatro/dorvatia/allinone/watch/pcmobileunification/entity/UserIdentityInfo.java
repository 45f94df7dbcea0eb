package com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's identity as /mps/mobileLive/getUserIdentity answers it (UserIdentityProtocol).
 */
public class UserIdentityInfo implements BaseEntity {
    private int userIdentity;

    public int getUserIdentity() {
        return userIdentity;
    }
}
