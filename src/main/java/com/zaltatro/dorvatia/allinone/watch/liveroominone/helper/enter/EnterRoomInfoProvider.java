/*
 * Answers room-entry queries by reading the static room cache for room id, orientation and stream
 * type, and the weakly held host for playback state. The mute answer comes from a global player
 * flag, and isPlayback always returns true.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter;

import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;

import java.lang.ref.WeakReference;

public class EnterRoomInfoProvider implements EnterRoomInfoSource {

    /**
     * Held weakly so the provider does not keep the host alive. Once the host is collected,
     * isPlaying returns false.
     */
    private WeakReference<LiveRoomHost> roomRef;

    public EnterRoomInfoProvider(LiveRoomHost host) {
        roomRef = new WeakReference<>(host);
    }

    @Override
    public String getRoomId() {
        // The cached id is turned into text with String.valueOf, so the caller always gets a
        // string.
        return String.valueOf(LiveRoomInOneStaticCache.getRoomId());
    }

    @Override
    public boolean isVerticalRoom() {
        // Channel rooms and party rooms both count as vertical, and any other room type reads
        // false.
        return LiveRoomInOneStaticCache.isChannelRoom() || LiveRoomInOneStaticCache.isPartyRoom();
    }

    @Override
    public boolean isPlaying() {
        // The host, its video surface and the surface's stream controller may each be missing; any
        // absent link yields false instead of a null dereference.
        LiveRoomHost liveRoomHost = roomRef.get();
        if (liveRoomHost != null && liveRoomHost.getVideoSurface() != null) {
            StreamController streamController = liveRoomHost.getVideoSurface().getStreamController();
            if (streamController != null) {
                return streamController.isPlaying();
            }

        }
        return false;
    }

    @Override
    public int getStreamType() {
        return LiveRoomInOneStaticCache.getRoomType();
    }

    @Override
    public boolean isMute() {
        return PlayerState.ready;
    }

    @Override
    public boolean isPlayback() {
        return true;
    }
}
