package com.zaltatro.dorvatia.enterproxy;

/**
 * Kind of live room being entered. Stored by ordinal in some entities, so new kinds go at the end.
 */
public enum LiveRoomType {
    /** A room streamed from a PC client. */
    PC,
    /** A room streamed from a phone. */
    MOBILE,
    /** A star's own room. */
    STAR,
    /** A room in a PK match. */
    PK,
    /** A room streaming two pictures at once. */
    DOUBLE_STREAM
}
