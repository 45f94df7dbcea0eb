package com.zaltatro.dorvatia.core.modul.category.listener;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;

/**
 * A page that opens the room of an anchor row: its live room, or the anchor's page when offline.
 */
public interface AnchorRoomListener {
    void showRoom(CategoryAnchorInfo anchor, int pos);
}
