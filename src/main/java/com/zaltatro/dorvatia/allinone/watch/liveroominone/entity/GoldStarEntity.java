package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the gold-star query: the service's code and message, and in data whether the star is
 * a gold star.
 */
public class GoldStarEntity implements BaseEntity {
    public int code;
    public String msg;
    public Data data;

    public static class Data implements BaseEntity {
        public boolean status;
    }
}
