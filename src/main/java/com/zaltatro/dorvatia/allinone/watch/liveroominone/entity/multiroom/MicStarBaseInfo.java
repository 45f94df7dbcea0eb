package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star on a talent show mic, as the talent show socket and rank lists send it.
 */
public class MicStarBaseInfo implements BaseEntity {
    public long kugouId;
    public long userId;
    public long roomId;
    /**
     * Mic position, used to order the stars on the stage.
     */
    public int micNo;
    /**
     * Votes received so far; socket updates change it.
     */
    public long tickets;
}
