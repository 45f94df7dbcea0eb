package com.zaltatro.dorvatia.modul.playlist;

import java.util.List;

/**
 * A page whose list offers the items the list player may auto-play.
 */
public interface PlayListComponent extends PlaylistPage {

    List<PlaylistItemInfo> getPlayableItemList();
}
