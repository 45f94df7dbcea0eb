package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A birthday celebrated in the room: whose birthday it is (name and avatar) and the greeting shown.
 */
public class BirthCelebrateEntity implements BaseEntity {
    public String nickName;
    public String userLogo;
    public String content;
}
