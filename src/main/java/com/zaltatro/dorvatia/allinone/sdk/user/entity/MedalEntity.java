package com.zaltatro.dorvatia.allinone.sdk.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A medal on a user's profile. medallight is 1 when the medal is lit; lists show those first,
 * then state 2, then 0.
 */
public class MedalEntity implements BaseEntity {
    public int medallight;
    public String medalUrl;

    public String getMedalUrl() {
        return medalUrl;
    }

    public boolean isLighted() {
        return medallight == 1;
    }
}
