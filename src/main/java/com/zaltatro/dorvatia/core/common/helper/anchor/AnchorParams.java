package com.zaltatro.dorvatia.core.common.helper.anchor;

/**
 * A star of a room list that a batch request asks about: the star's kugou id and the room id.
 */
public class AnchorParams {
    public final long kugouId;
    public final long roomId;

    public AnchorParams(long kugouId, long roomId) {
        this.kugouId = kugouId;
        this.roomId = roomId;
    }
}
