package com.zaltatro.dorvatia.modul.playlist;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plays the video previews of a list page (search, mine, follow, play square): the host attaches
 * its page or item provider and drives play, pause and release with its own lifecycle.
 */
public interface ListVideoPlayController2 {

    void bindRecyclerView(RecyclerView recyclerView);

    void attachPage(PlaylistPage page);

    void attachDelegate(PlaylistItemProvider provider);

    void setTarget(PlaylistItemProvider target);

    boolean isCurrentTarget(PlaylistItemProvider target);

    boolean isActiveProvider(PlaylistItemProvider provider);

    void setAutoPlay(boolean autoPlay);

    void setVisible(boolean visible);

    void setPlaylistVisible(boolean visible);

    void setWindowFocus(boolean hasFocus);

    void startPlay();

    void stopPlay();

    void resetPlay();

    void pausePlay();

    void resumePlay();

    void pause();

    void resume();

    void stopAll();

    void release();

    boolean isPlaying(long roomId);

    boolean isPlayingRoom(long roomId);

    /** Whether a card of the list is playing now. */
    boolean hasPlayingItem();
}
