package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity;

/**
 * A song of the star's sung list: an order song (same fields as the order list) that was sung or
 * is being sung now.
 */
public class SongSingedEntity extends SongOrderEntity {

    /** The order is the one being sung now (orderState STATE_SINGING). */
    public boolean isSinging() {
        return orderState == STATE_SINGING;
    }
}
