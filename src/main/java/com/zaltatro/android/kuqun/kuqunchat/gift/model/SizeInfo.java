package com.zaltatro.android.kuqun.kuqunchat.gift.model;

/**
 * Mutable pair of a count and a float scale that callers set directly.
 */
public class SizeInfo {
    public int count;
    public float scale;
}
