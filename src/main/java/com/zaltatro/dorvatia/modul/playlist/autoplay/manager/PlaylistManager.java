/*
 * Runs the auto-playlist of a list page on top of a ListVideoPlayController, which is bound to
 * limitedProvider. That provider filters and caps the cards the page's provider offers. Rooms
 * removed since the last resetCandidates stay in a set: each drops out of the filter and also
 * shrinks the cap. After every call that can change what plays, notifyIfChanged compares the
 * controller's current room with the last one reported. Only on a change does it tell the play
 * listener and then the refresh callback.
 */
package com.zaltatro.dorvatia.modul.playlist.autoplay.manager;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.PlaylistPlayListener;
import com.zaltatro.dorvatia.modul.playlist.autoplay.callback.PlaylistRefreshCallback;
import com.zaltatro.dorvatia.modul.playlist.player.list.VideoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The auto-playlist of a list page: of the playable cards its provider offers from its play
 * position on, the first playlistSize (less the rooms removed since the last reset) take turns in
 * the list player. While
 * active, the list's own video playing stays blocked (VideoListener.isBlocked).
 */
public class PlaylistManager implements VideoListener {

    private final ListVideoPlayController controller;
    private final int playlistSize;
    /**
     * Room ids removed since the last reset; each one also lowers the playlist's cap by one.
     */
    private final Set<Long> removedRooms = new HashSet<>();
    /**
     * The cards of the latest pick, refilled on every getPlayCandidates call and read by
     * containsRoom.
     */
    private final List<PlaylistItemInfo> candidates = new ArrayList<>();
    private PlaylistItemProvider itemProvider;
    private PlaylistRefreshCallback refreshCallback;
    private PlaylistPlayListener playListener;
    private boolean active = true;
    /**
     * Room id last reported to the listeners; 0 stands for none playing.
     */
    private long playingRoomId;

    private final PlaylistItemProvider limitedProvider = new PlaylistItemProvider() {
        @Override
        public List<PlaylistItemInfo> getPlayCandidates() {
            candidates.clear();
            List<PlaylistItemInfo> offered = itemProvider != null ? itemProvider.getPlayCandidates() : null;
            int fromPosition = itemProvider != null ? itemProvider.getPlayPosition() : -1;
            if (offered != null) {
                for (PlaylistItemInfo info : offered) {
                    // The cap shrinks with removals: with playlistSize 5 and 2 removed rooms at
                    // most 3 cards get in, and a cap of 0 or less admits none.
                    if (candidates.size() >= playlistSize - removedRooms.size()) {
                        break;
                    }
                    // With fromPosition -1 every card at position 0 or later passes; null entries
                    // are skipped.
                    if (info != null && info.position >= fromPosition && !removedRooms.contains(info.roomId)) {
                        candidates.add(info);
                    }
                }
            }
            // Returns a copy, since candidates is cleared and refilled on the next pick.
            return new ArrayList<>(candidates);
        }
    };

    public PlaylistManager(Context context, int playlistSize) {
        this.controller = new ListVideoPlayController((Activity) context);
        this.playlistSize = playlistSize;
    }

    public void attach(RecyclerView recyclerView) {
        controller.attachRecyclerView(recyclerView);
    }

    public void setItemProvider(PlaylistItemProvider provider) {
        this.itemProvider = provider;
        // The controller is bound to the filtered, capped list rather than to the page's provider.
        controller.bindListPage(limitedProvider);
    }

    public void setRefreshCallback(PlaylistRefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void setPlayListener(PlaylistPlayListener listener) {
        this.playListener = listener;
    }

    /** The list's cards changed: the next pick starts from a fresh playlist. */
    public void resetCandidates() {
        removedRooms.clear();
        candidates.clear();
    }

    public boolean containsRoom(String roomId) {
        long id = parseRoomId(roomId);
        for (PlaylistItemInfo info : candidates) {
            if (info != null && info.roomId == id) {
                return true;
            }
        }
        return false;
    }

    public void removeRoom(String roomId) {
        long id = parseRoomId(roomId);
        removedRooms.add(id);
        controller.removeRoom(id);
        notifyIfChanged();
    }

    public void setActive(boolean active) {
        this.active = active;
        controller.setPlayEnabled(active);
        notifyIfChanged();
    }

    public void resume() {
        controller.resumePlay();
        notifyIfChanged();
    }

    public void stop() {
        controller.stopPlay();
        notifyIfChanged();
    }

    /** The page left the screen: its preview stops and the player lets the list go. */
    public void release() {
        controller.releasePlayer();
        notifyIfChanged();
    }

    /**
     * Unlike release, this also drops the provider, the callbacks and all kept rooms, and tells no
     * listener.
     */
    public void destroy() {
        controller.releasePlayer();
        itemProvider = null;
        refreshCallback = null;
        playListener = null;
        candidates.clear();
        removedRooms.clear();
    }

    @Override
    public boolean isBlocked() {
        // While the playlist is active, the list does not start its own playing.
        return active;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            controller.relayout();
            notifyIfChanged();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, boolean fromUser) {
        // Drags reach the player through its own scroll listener; other moves are passed on here.
        if (!fromUser) {
            controller.relayout();
            notifyIfChanged();
        }
    }

    @Override
    public List<PlaylistItemInfo> getPlayInfos() {
        PlaylistItemInfo current = controller.getCurrentInfo();
        return current == null ? Collections.<PlaylistItemInfo>emptyList() : Collections.singletonList(current);
    }

    private void notifyIfChanged() {
        PlaylistItemInfo current = controller.getCurrentInfo();
        long roomId = current != null ? current.roomId : 0;
        // Only a change of room notifies; a room whose id is 0 cannot be told apart from none
        // playing.
        if (roomId == playingRoomId) {
            return;
        }
        playingRoomId = roomId;
        if (playListener != null) {
            playListener.onPlayChanged(current);
        }
        if (refreshCallback != null) {
            refreshCallback.onPlaylistRefresh();
        }
    }

    private static long parseRoomId(String roomId) {
        try {
            // Null or non-numeric ids become 0.
            return roomId == null ? 0 : Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
