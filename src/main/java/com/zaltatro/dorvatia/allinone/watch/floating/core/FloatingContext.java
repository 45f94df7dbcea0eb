package com.zaltatro.dorvatia.allinone.watch.floating.core;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatWindowParams;

/**
 * What the floating window's delegates may ask of the window that hosts them: its call
 * parameters, context and room, and the state of its stream and player.
 */
public interface FloatingContext {

    /** The parameters the floating window was opened with. */
    FloatWindowParams getParams();

    Context getContext();

    int getRoomId();

    /** The stream type now playing. */
    int getStreamType();

    boolean isPlaying();

    boolean isMute();

    /** Whether the room is offline and the window shows offline content. */
    boolean isOfflineMode();

    /** Whether a failed stream may be retried from the error view. */
    boolean canRetry();

    /** Whether the cover stays up until the stream has rendered, instead of being hidden at once. */
    boolean shouldDelayBackground();

    /** Whether the skin colours are off for the window's widgets. */
    boolean isSkinDisabled();
}
