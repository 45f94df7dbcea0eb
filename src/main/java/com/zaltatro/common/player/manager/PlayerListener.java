package com.zaltatro.common.player.manager;

import android.os.RemoteException;

/**
 * Hears the state of a song player, also across processes (hence RemoteException). A listener
 * overrides the events it takes; the others are ignored.
 */
public interface PlayerListener {

    /** The song is prepared and starts playing. */
    default void onPrepared() throws RemoteException {
    }

    /** The song is prepared but stays paused. */
    default void onPreparedPaused() throws RemoteException {
    }

    /** Playback started or resumed. */
    default void onPlay() throws RemoteException {
    }

    default void onPaused() throws RemoteException {
    }

    /** Playback was stopped. */
    default void onStop() throws RemoteException {
    }

    /** The song played to its end. */
    default void onCompletion() throws RemoteException {
    }

    default void onError(int what, int extra) throws RemoteException {
    }

    /** The player's state changed to state; extra carries detail of the change. */
    default void onPlayStateChanged(int state, int extra) throws RemoteException {
    }

    default void onBufferingStart() throws RemoteException {
    }

    default void onBufferingEnd() throws RemoteException {
    }

    /** The song is being downloaded before it can play. */
    default void onDownloading() throws RemoteException {
    }

    /** The player was reset and holds no song. */
    default void onPlayReset() throws RemoteException {
    }
}
