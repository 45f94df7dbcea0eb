package com.zaltatro.dorvatia.allinone.watch.liveroom.preload;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;

/**
 * Pre-pulls the streams of the rooms that the home lists queued, so entering one of them starts
 * from a stream already playing (StreamPreloader of the stream agent).
 */
public class LiveRoomPreloader {

    private static final LiveRoomPreloader INSTANCE = new LiveRoomPreloader();

    public static LiveRoomPreloader getInstance() {
        return INSTANCE;
    }

    private LiveRoomPreloader() {
    }

    public void preload(Activity activity) {
        AppLifeCycleAgent.getInstance().getRoomPreloader().startPreload();
    }
}
