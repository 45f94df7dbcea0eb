package com.zaltatro.dorvatia.allinone.provider.liveroom;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.RoomUiView;

/**
 * The room UI that LiveRoomProvider creates for the activity showing the room.
 */
public class LiveRoomUi implements RoomUiView {

    private final Activity activity;

    public LiveRoomUi(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
