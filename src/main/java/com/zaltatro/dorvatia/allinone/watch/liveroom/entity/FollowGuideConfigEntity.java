package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Remote configuration of the exit follow guide: its text (with %time for the time watched) and
 * whether that text is the built-in one or comes from the server.
 */
public class FollowGuideConfigEntity implements BaseEntity {
    /** The built-in text. */
    public static final int TYPE_DEFAULT = 0;
    /** The text the server sends when the guide opens. */
    public static final int TYPE_FROM_NET = 1;

    public int type = TYPE_DEFAULT;
    public String msg = "";
}
