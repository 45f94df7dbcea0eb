package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the avatar save, delete and use requests: the server's result and the avatar's rule.
 */
public class VAHandResultEntity implements BaseEntity {

    public int result;
    public int ruleId;
}
