/*
 * Holds a count and an optional total; the one-argument constructor leaves total at 0.
 */
package com.zaltatro.yusheng.pr.model;

/**
 * 数量实体类
 */
public class PrCountEntity {
    public int count;
    public long total;

    public PrCountEntity(int count) {
        this.count = count;
    }

    public PrCountEntity(int count, long total) {
        this.count = count;
        this.total = total;
    }
}
