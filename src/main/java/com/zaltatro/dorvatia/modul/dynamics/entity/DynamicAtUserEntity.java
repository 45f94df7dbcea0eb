package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user that can be @-mentioned in a dynamic. Two entries are the same user when their kugouId
 * matches, so a selection holds each user once whichever instance was picked.
 */
public class DynamicAtUserEntity implements BaseEntity {

    public long kugouId;
    public String username;
    public String avatar;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DynamicAtUserEntity)) {
            return false;
        }
        return kugouId == ((DynamicAtUserEntity) o).kugouId;
    }

    @Override
    public int hashCode() {
        return (int) (kugouId ^ (kugouId >>> 32));
    }
}
