package com.zaltatro.dorvatia.allinone.watch.dynamic;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * What the page playing a dynamic's video hears from its parts: the progress bar
 * (PlayProgressDelegate: seek drags, the player attached, the video's size and length) and the
 * right bar of a highlight video (HighLightRightBarDelegate: comment and like taps, and the
 * source, scene and extra it reports a saved video with).
 */
public interface DynamicPlayCallback {

    /** 0 when a drag of the progress bar starts, 1 when it ends. */
    void onSeekTracking(int state);

    /** A player was handed to the progress bar. */
    void onPlayerAttached();

    /** The playing video's length (ms) and size (px). */
    void onVideoInfo(long durationMs, int width, int height);

    void onCommentClick(DynamicsDetailEntity.DynamicsItem item);

    /** The item's like state and count were just changed. */
    void onLikeChanged(DynamicsDetailEntity.DynamicsItem item);

    String getSource();

    String getScene();

    String getExtra();
}
