/*
 * Sends play-center, broadcast and interaction analytics: each static method passes a fixed event
 * name and its values to StatisticsEvents.onEvent. Methods that take a Context return silently
 * when it is null; the rest report through the application from DorvatiaRouter. Only trackTabExpo
 * reports on a ThreadPool thread. Only trackRoomClick and trackGameClick first build an escaped
 * JSON parameter string with ParamBuilder. No state is kept between calls.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayExtInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;

import java.util.List;

public class PlayTogetherTracker {
    /**
     * Tab点击
     */
    public static void onHomeTabClickEvent(Context ctx, int tabId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_tab_click", String.valueOf(tabId));
    }

    /**
     * Tab露出，在后台线程上报
     */
    public static void trackTabExpo(final Context ctx, final int tabId) {
        // The null check runs on the worker thread, so a null context still queues a task that
        // does nothing. ctx and tabId are final so the anonymous Runnable can capture them.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (ctx == null) return;
                String key = String.valueOf(tabId);
                StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_tab_expo", key);
            }
        });
    }

    /**
     * G-STAR点击事件
     */
    public static void trackGstarClick(Context ctx, String referId) {
        if (ctx == null) return;
        // A null or empty referId is reported as "", never null. trackSstarClick, trackRstarClick
        // and the mall and game entry clicks do the same.
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_gstar_click", TextUtils.isEmpty(referId) ? "" : referId);
    }

    /**
     * S-STAR点击事件
     */
    public static void trackSstarClick(Context ctx, String referId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_sstar_click", TextUtils.isEmpty(referId) ? "" : referId);
    }

    /**
     * 直播间点击事件
     */
    public static void trackRoomClick(int tabId, String gameCode, int position) {
        // tabid is stored as an Integer, and game_code is added only when non-empty. The JSON is
        // sent as the first value and the position as the second.
        ParamBuilder params = ParamBuilder.create();
        params.put("tabid", Integer.valueOf(tabId));
        if (!TextUtils.isEmpty(gameCode)) {
            params.put("game_code", gameCode);
        }
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_playcenter_room_click", params.toEscapedJson(), Integer.toString(position));
    }

    public static void trackSroomClick(int position) {
        // Unlike the other room clicks, only the position is sent, through the application
        // context.
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_playcenter_sroom_click", Integer.toString(position));
    }

    /**
     * 游戏点击事件
     */
    public static void trackGameClick(String gameCode, int position, int tabId, String playedVideo, String playingVideo) {
        // The game code goes first, then the position as a string, then JSON with tabId as a
        // string plus each video flag only when non-empty. Example: tabId 1001 with flags "1" and
        // "" gives params tabId and played_video only.
        String index = Integer.toString(position);
        ParamBuilder params = ParamBuilder.create();
        params.put("tabId", String.valueOf(tabId));
        if (!TextUtils.isEmpty(playedVideo)) {
            params.put("played_video", playedVideo);
        }
        if (!TextUtils.isEmpty(playingVideo)) {
            params.put("playing_video", playingVideo);
        }
        String builder = params.toEscapedJson();
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_playcenter_g_g_click", gameCode, index, builder);
    }

    /**
     * 游戏露出埋点
     */
    public static void trackGameShow(List<PlayRecomRoomEntity> roomList) {
        // A null or empty list sends nothing, but a non-empty list with no usable codes still
        // sends an empty string.
        if (roomList == null || roomList.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (PlayRecomRoomEntity room : roomList) {
            if (room == null) {
                continue;
            }
            // Only tab 1001 entries carry a game code. Their extInfo is parsed as
            // PlayExtInfoEntity, and a parse failure only skips that entry.
            if (room.tabId == 1001) {
                PlayExtInfoEntity extInfo = null;
                try {
                    extInfo = JsonUtils.JsonHelper(room.extInfo, PlayExtInfoEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (extInfo != null && !TextUtils.isEmpty(extInfo.gameCode)) {
                    // Each code is followed by a comma, so codes a and b are sent as "a,b," with a
                    // trailing comma.
                    builder.append(extInfo.gameCode);
                    builder.append(",");
                }
            }
        }

        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_playcenter_g_g_show", builder.toString());
    }

    /**
     * 直播间点击事件
     */
    public static void trackGameRoomClick(String gameCode, int position) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_playcenter_g_room_click", gameCode, Integer.toString(position));
    }

    public static void trackRstarClick(Context ctx, String referId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_rstar_click", TextUtils.isEmpty(referId) ? "" : referId);
    }

    /**
     * 房间点击事件
     */
    public static void trackRroomClick(Context ctx, long roomId) {
        if (ctx == null) return;
        // The long id is sent as its decimal string.
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_rroom_click", roomId + "");
    }

    /**
     * 商城入口点击事件
     */
    public static void onPlayMallEnterClickEvent(Context ctx, String referId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_g_mall_click", TextUtils.isEmpty(referId) ? "" : referId);
    }

    /**
     * 游戏入口点击事件
     */
    public static void onGameEntryClickEvent(Context ctx, String referId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_playcenter_game_entry_click", TextUtils.isEmpty(referId) ? "" : referId);
    }

    public static void trackBroadcastShow(Context ctx, String referId, String itemId) {
        if (ctx == null) return;
        // referId and itemId are passed through as given, without the empty-string fallback used
        // by the click methods above.
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_broadcast_show", referId, itemId);
    }

    public static void trackBroadcastClick(Context ctx, String referId, String itemId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_broadcast_click", referId, itemId);
    }

    public static void trackBannerClick(Context ctx, String itemId) {
        if (ctx == null) return;
        // This and the banner, tab room and interaction room methods below send only the item id
        // under their own event names.
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_interaction_tab_banner_click", itemId);
    }

    public static void trackBannerShow(Context ctx, String itemId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_interaction_tab_banner_show",itemId);
    }

    public static void trackTabRoomClick(Context ctx, String itemId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_interaction_tab_room_click",itemId);
    }

    public static void trackTabRoomShow(Context ctx, String itemId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_interaction_tab_room_show",itemId);
    }

    public static void trackInteractionRroomShow(Context ctx, String itemId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_interaction_rroom_show",itemId);
    }

    public static void trackInteractionRroomClick(Context ctx, String itemId) {
        if (ctx == null) return;
        StatisticsEvents.onEvent(ctx, "fx_miniprogram_interaction_rroom_click",itemId);
    }
}
