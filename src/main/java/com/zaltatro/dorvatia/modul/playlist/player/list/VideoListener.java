package com.zaltatro.dorvatia.modul.playlist.player.list;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;

import java.util.List;

/**
 * The auto-play side of a list with videos: it follows the list's scrolling, says which items it
 * plays, and whether playing is blocked for now (the list then does not start its own playing).
 */
public interface VideoListener {

    boolean isBlocked();

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    /** fromUser is false when the adapter forwards a scroll it did not get from a drag. */
    void onScrolled(RecyclerView recyclerView, int dx, int dy, boolean fromUser);

    /** The items being played, or null / empty when none is. */
    List<PlaylistItemInfo> getPlayInfos();
}
