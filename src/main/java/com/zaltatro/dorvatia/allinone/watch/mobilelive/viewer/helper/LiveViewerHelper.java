package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.watch.liveroom.delegate.RoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.delegate.ViewerDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.InputDelegate;

/**
 * The host of a mobile live room as its panels and delegates see it: the room host, which also
 * receives their messages in handleMessage, plus the stream pusher and the song being sung.
 */
public interface LiveViewerHelper extends LiveRoomHost {
    /**
     * The host's stream pusher, or null when it pushes no stream.
     */
    Object getPusher();

    /**
     * The singer and song being sung, as shown in shares; empty when nothing is sung.
     */
    String getSingerSong();

    /**
     * The record manager the host currently streams with, or null when it records nothing.
     */
    Object getRecordManagerObject();

    /**
     * The host's record manager of the given type, created when it has none yet.
     */
    Object getRecordManagerObjectByType(int type);

    /**
     * The room socket kicked the user out (account banned or logged in elsewhere); msg is the
     * server's reason.
     */
    void onSocketKicked(String msg, long userId);

    /**
     * Starts the login flow when the user is not logged in.
     */
    void ensureLogin();

    /**
     * The data the host keeps for the given page, or null when it keeps none; refresh asks for
     * the current state instead of a cached one.
     */
    Object getPageData(int index, boolean refresh);

    /**
     * The title the host shows when no other title is set.
     */
    String getDefaultTitle();

    /**
     * The grades of the live singing this host's room shows.
     */
    default SongGradeHelper getGradeHelper() {
        return SongGradeHelper.of(this);
    }

    /**
     * The listener of the host's room chat; null when the host runs no room chat.
     */
    default RoomDelegate.RoomDelegateListener getRoomDelegate() {
        return null;
    }

    /**
     * The host's live room delegate as its components see it; null when the host has none.
     */
    default LiveRoomDelegate.LiveRoomDelegateListener getLiveRoomDelegate() {
        return null;
    }

    /**
     * The host's viewer side; null when the host shows no audience panels.
     */
    default ViewerDelegate getViewerDelegate() {
        return null;
    }

    /**
     * The host's chat input; null when the host has no input view.
     */
    default InputDelegate getInputDelegate() {
        return null;
    }
    /** Message asking the host to close its open panels. */
    int MSG_RESET_PANELS = 9401;

    /** Message asking the host to open its panel number arg1. */
    int MSG_SHOW_PANEL = 9402;

    /**
     * Asks the host to close the panels it shows.
     */
    default void resetPanels() {
        handleMessage(Message.obtain(null, MSG_RESET_PANELS));
    }

    /**
     * Asks the host to open its panel of the given index.
     */
    default void showPanel(int index) {
        handleMessage(Message.obtain(null, MSG_SHOW_PANEL, index, 0));
    }
}
