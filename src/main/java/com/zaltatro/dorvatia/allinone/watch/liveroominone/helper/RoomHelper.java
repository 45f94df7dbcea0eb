package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the offline room and the video lists that lead to it, the title of the list a video
 * was opened from, and the follow state of the author rooms the user follows from the room.
 */
public final class RoomHelper {
    private static final String KEY_HELP_URL = "fx_offline_room_help_url";

    private static String sourceTitle = "";
    private static final Map<Long, Integer> roomFollowStatus = new HashMap<>();

    private RoomHelper() {
    }

    public static void reportEvent(Context context, String eventId, long kugouId) {
        StatisticsEvents.onEvent(context, eventId, String.valueOf(kugouId));
    }

    /** Reports an event of a content (video) with the star it belongs to and the content type. */
    public static void reportEvent(Context context, String eventId, String contentId, long kugouId, String type) {
        StatisticsEvents.onEvent(context, eventId, contentId, String.valueOf(kugouId), type);
    }

    public static void onEvent(Context context, String eventId, String contentId, long kugouId, String type) {
        reportEvent(context, eventId, contentId, kugouId, type);
    }

    /** A follow made from the given source (3: the user page) of the star kugouId. */
    public static void reportFollow(int source, long kugouId) {
        StatisticsEvents.onEvent(AppFacade.getContext(), "fx_4966_follow_click", String.valueOf(source), String.valueOf(kugouId));
    }

    /** The title of the list the next video is opened from; reports of that video carry it. */
    public static void setSourceTitle(String title) {
        sourceTitle = title == null ? "" : title;
    }

    public static String getSourceTitle() {
        return sourceTitle;
    }

    /** Keeps the follow state (1 followed, 0 not) of the author room of kugouId. */
    public static void setRoomFollowStatus(int status, long kugouId) {
        synchronized (roomFollowStatus) {
            roomFollowStatus.put(kugouId, status);
        }
    }

    /** The follow state kept for kugouId; -1 when none was kept. */
    public static int getRoomFollowStatus(long kugouId) {
        synchronized (roomFollowStatus) {
            Integer status = roomFollowStatus.get(kugouId);
            return status != null ? status : -1;
        }
    }

    /** Opens the help page of the offline room that the remote config names; nothing without one. */
    public static void openHelpPage() {
        String url = RemoteConfigStore.getString(KEY_HELP_URL, "");
        if (!TextUtils.isEmpty(url)) {
            DorvatiaRouter.showBrowserPage(AppFacade.getContext(), url);
        }
    }
}
