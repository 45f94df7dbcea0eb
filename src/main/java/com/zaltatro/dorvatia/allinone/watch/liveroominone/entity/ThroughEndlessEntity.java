package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room master's info of the through-endless PK game: simpleInf is its game summary, null when
 * the master has none.
 */
public class ThroughEndlessEntity implements BaseEntity {

    public SimpleInf simpleInf;

    /** True while the master is in a through-endless PK. */
    public boolean isInPK() {
        return simpleInf != null && simpleInf.inPk == 1;
    }

    public static class SimpleInf implements BaseEntity {
        /** 1 while the master is in a PK */
        public int inPk;
    }
}
