package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star's star-vip ("king") badge: its type, level and title.
 */
public class StarKingEntity implements BaseEntity {
    public int starvipType;
    public int starvipLevel;
    public String kingName;

    /** The badge, or null when the star holds no star-vip level. */
    public static StarKingEntity createEntity(int starvipLevel, int starvipType, String kingName) {
        if (starvipLevel <= 0) {
            return null;
        }
        StarKingEntity entity = new StarKingEntity();
        entity.starvipLevel = starvipLevel;
        entity.starvipType = starvipType;
        entity.kingName = kingName;
        return entity;
    }
}
