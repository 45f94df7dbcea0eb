/*
 * Builds a room's views for an Activity: createRoomView also takes the LiveRoomHost and returns a
 * ViewActionListener, and createRoomUi returns a RoomUiView.
 */
package com.zaltatro.dorvatia.allinone.adapter.roomview;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.web.ViewActionListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.RoomUiView;

public interface RoomViewProvider {
    ViewActionListener createRoomView(Activity activity, LiveRoomHost liveRoomHost);
    RoomUiView createRoomUi(Activity activity);
}
