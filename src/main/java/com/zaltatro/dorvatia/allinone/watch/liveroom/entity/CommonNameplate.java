package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A nameplate a user wears in the chat (for example the week star's), of the user kugouId.
 */
public class CommonNameplate implements BaseEntity {
    public int id;
    public String extendId = "";
    public String showTitle = "";
    public long kugouId;
}
