package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A reason the user may give for not liking a recommended room: its title, and the ack sent back
 * to the recommendation when the user picks it.
 */
public class UnlikeEntity implements BaseEntity {
    public String title = "";
    public String ack = "";
}
