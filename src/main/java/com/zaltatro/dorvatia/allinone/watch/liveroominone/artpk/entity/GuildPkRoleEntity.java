/*
 * Holds the red side's and the blue side's user logo strings; no logic.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class GuildPkRoleEntity implements BaseEntity {
    public String redUserLogo;
    public String blueUserLogo;
}
