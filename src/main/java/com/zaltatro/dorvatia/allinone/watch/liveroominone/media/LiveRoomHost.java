/*
 * Contract a live-room host offers its helpers: room state and data lookups, video surface and
 * stream, plus Handler.Callback messaging.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;

public interface LiveRoomHost extends Handler.Callback {
    Object getRoomState();

    Object getRoomData(int index, boolean flag);

    Object getRoomExtra(int index);

    VideoSurfaceProvider getVideoSurface();

    LiveStream getLiveStream();
}
