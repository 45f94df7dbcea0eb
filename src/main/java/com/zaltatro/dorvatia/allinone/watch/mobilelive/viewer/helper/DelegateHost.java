package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * The mobile-live page that hosts a star's delegates: it takes the messages they send (as a room
 * host) and holds the stream pusher the star's song plays through.
 */
public interface DelegateHost extends LiveRoomHost {

    /** The pusher of the star's stream; null while the page pushes none. */
    IFAStreamPusherManager getPusherManager();
}
