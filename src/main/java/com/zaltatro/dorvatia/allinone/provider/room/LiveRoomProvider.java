/*
 * Singleton factory that gives modules the live room UI and the handler for room view actions.
 */
package com.zaltatro.dorvatia.allinone.provider.room;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.roomview.RoomViewProvider;
import com.zaltatro.dorvatia.allinone.adapter.web.ViewActionListener;
import com.zaltatro.dorvatia.allinone.provider.liveroom.LiveRoomUi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.RoomUiView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.RoomHangActDelegate;

/**
 * 给module提供房间ui以及事件处理方案
 */
public class LiveRoomProvider implements RoomViewProvider {

    /**
     * Holder idiom: the instance is created when getInstance first loads this nested class, and
     * class initialization ensures this happens only once.
     */
    private static class InstanceHolder {
        private static final LiveRoomProvider instance = new LiveRoomProvider();
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private LiveRoomProvider() {
    }

    public static LiveRoomProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public RoomUiView createRoomUi(Activity activity) {
        // Creates a new LiveRoomUi on every call; nothing is cached.
        return new LiveRoomUi(activity);
    }

    @Override
    public ViewActionListener createRoomView(Activity activity, LiveRoomHost roomHost) {
        if (roomHost instanceof LiveViewerHelper) {
            return new RoomHangActDelegate(activity, (LiveViewerHelper) roomHost,1);
        }
        return null;
    }


}
