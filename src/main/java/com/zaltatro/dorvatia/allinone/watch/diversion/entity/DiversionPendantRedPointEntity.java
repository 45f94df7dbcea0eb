package com.zaltatro.dorvatia.allinone.watch.diversion.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket push (cmd 300615) of the rotate-award pendant's red point: the user it is meant for and
 * the number of awards now waiting.
 */
public class DiversionPendantRedPointEntity implements BaseEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long kugouId;
        public int awardNum;

        /** The red point is valid while awards are waiting; with none left the pendant goes. */
        public boolean canShow() {
            return awardNum > 0;
        }
    }
}
