/*
 * Holds intimacy level configs in a string-keyed map, together with a maximum level.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class IntimacyLevelConfigDetailEntity implements BaseEntity {
    /**
     * Lookups need the key as a String, such as "3" rather than 3.
     */
    public java.util.Map<String, IntimacyLevelConfigEntity> levelIntimacyMap;
    public int maxLevel;
}
