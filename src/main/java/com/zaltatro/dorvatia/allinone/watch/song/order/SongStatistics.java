/*
 * Static helpers that send song-ordering statistics through StatisticsEvents.onEvent with the
 * application context. Ids are packed into escaped JSON by buildOrderSongParams or
 * buildSongParams, and the event methods send them with a value and optional extra strings.
 * Several methods send nothing for a zero count, a zero source or a null input.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.song.entity.RewardResultEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongAssessRewardEntityV3;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SongOrderEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;

/**
 * 点歌相关的统计上报
 */
public class SongStatistics {
    /**
     * Sends the named event with one key and value and no extra params.
     */
    public static void reportEvent(String eventName, String key, String value) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventName, key, value);
    }

    public static void reportEventWithExtra(String eventName, String key, String value, String params) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventName, key, value, params);
    }

    /**
     * 上报点歌相关事件，songNum 不大于 0 时上报空值
     */
    public static void reportOrderSong(String eventName, long starId, String orderId, long userId,
                                        String songName, int songNum) {
        // The JSON ids go in the key slot and the song name is the last argument; a songNum of 0
        // or less is sent as "", for example 0 gives "" and 3 gives "3".
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventName,
                buildOrderSongParams(starId, orderId, userId),
                songNum > 0 ? String.valueOf(songNum) : "", songName);
    }

    /**
     * Keys are the star id, order id and user id; buildSongParams is the same with the song hash
     * in place of the order id.
     */
    public static String buildOrderSongParams(long starId, String orderId, long userId) {
        return ParamBuilder.create()
                .put("starKugouId", starId)
                .put("orderId", orderId)
                .put("userKugouId", userId)
                .toEscapedJson();
    }

    public static String buildSongParams(long starId, String songHash, long userId) {
        return ParamBuilder.create()
                .put("starKugouId", starId)
                .put("songHash", songHash)
                .put("userKugouId", userId)
                .toEscapedJson();
    }

    /**
     * 上报评分弹窗事件 (the song score window): the ids as reportOrderSong sends them (songId in
     * the place of the song hash), then the type ("1" a song score, "2" a service comment, "" the
     * window shown) and the score (empty while there is none).
     */
    public static void reportScoreWindowEvent(String eventName, long starId, String songId, long userId,
                                              String type, int score) {
        // A score of 0 or less is sent as "", so a window that was only shown carries no score.
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventName,
                buildSongParams(starId, songId, userId), type, score > 0 ? String.valueOf(score) : "");
    }

    /**
     * 上报一次点歌
     */
    public static void reportOrderSongCount(int songNum) {
        // Only zero is skipped; a negative count is still sent as its text, for example -1 as
        // "-1".
        if (songNum == 0) {
            return;
        }
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_4968_room_music_ordersong", String.valueOf(songNum));
    }

    public static void onEventOrderSongSuccess(SongOrderEvent event) {
        if (event == null) {
            return;
        }
        // Orders with entrance 0 are not reported. The entrance is the event's value and the song
        // params are its extra.
        if (event.entrance == 0) {
            return;
        }
        // The user id comes from the current global user, not from the event.
        long userId = GlobalUser.getUserId();
        String param = buildSongParams(event.starKugouId, event.songHash, userId);
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_4968_room_music_ordersong_sucess", String.valueOf(event.entrance), param);
    }

    /**
     * 上报一次打赏
     */
    public static void reportRewardCount(int rewardNum) {
        if (rewardNum == 0) {
            return;
        }
        // As with the order count, only zero is skipped; any other count is sent as its text.
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_4968_room_music_reward", String.valueOf(rewardNum));
    }

    public static void reportPayToListenReward(SongPayToListenEvent event, SongAssessRewardEntityV3 entity, RewardResultEntity result) {
        // Any null argument sends nothing.
        if (event == null || entity == null || result == null) {
            return;
        }
        // A source of 0 sends nothing. Otherwise the source is the value, the song ids are the
        // first extra and the rank change is the second.
        if (event.getFrom() == 0) {
            return;
        }
        long userId = GlobalUser.getUserId();
        String param = buildSongParams(event.getStarKugouId(), event.getSongHash(), userId);

        // Takes the rank before the reward from the entity and the rank after it from the result;
        // for example, rank 5 before and 2 after gives beforeorder 5 and afterorder 2.
        String order = ParamBuilder.create()
                .put("beforeorder", entity.getCurrentRank())
                .put("afterorder", result.currentRank)
                .toEscapedJson();

        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_4968_room_music_reward_sucess", String.valueOf(event.getFrom()), param, order);
    }
}
