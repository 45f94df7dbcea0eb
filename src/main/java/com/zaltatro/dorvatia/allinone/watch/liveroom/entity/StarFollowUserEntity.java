package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star's follow reminder for one user: which star asks which user, the text and button label to
 * show, and the reminder type.
 */
public class StarFollowUserEntity implements BaseEntity {
    public long starKugouId;
    public long kugouId;
    public int type;
    public String content = "";
    public String buttonText = "";
}
