package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the star may open the mini program's home (MPAccessHomeProtocol).
 */
public class MPStarAccessHomeEntity implements BaseEntity {
    public boolean accessHome;
}
