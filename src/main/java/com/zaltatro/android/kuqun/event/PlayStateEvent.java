package com.zaltatro.android.kuqun.event;

import com.zaltatro.android.kuqun.main.placeholder.MainRefreshEvent;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

public class PlayStateEvent {
    public int eventType;
    public long roomId;
    public long userId;
    public boolean showTip;
    public boolean autoPlay;
    public boolean forced;


    public static void postEvent(long roomId, long userId, boolean showTip) {
        postEventWithFlag(roomId, userId, showTip, true);
        postMainRefreshIfCurrent((int) userId);
    }

    public static void postEventWithFlag(long roomId, long userId, boolean showTip, boolean autoPlay) {
        postEventFull(roomId, userId, showTip, autoPlay, false);
    }

    public static void postEventFull(long roomId, long userId, boolean showTip, boolean autoPlay, boolean forced) {
        PlayStateEvent event = new PlayStateEvent();
        event.eventType = 3;
        event.roomId = roomId;
        event.userId = userId;
        event.showTip = showTip;
        event.autoPlay = autoPlay;
        event.forced = forced;
        EventBus.getDefault().post(event);
    }

    public static void postMainRefreshIfCurrent(int kugouId) {
        if (kugouId > 0 && kugouId == PlaybackServiceUtil.getCurrentKuqunId() && PlaybackServiceUtil.isKuqunPlaying()) {
            EventBus.getDefault().post(new MainRefreshEvent());
        }
    }

}
