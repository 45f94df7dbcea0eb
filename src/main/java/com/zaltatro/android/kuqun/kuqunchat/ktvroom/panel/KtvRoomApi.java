/*
 * Static wrappers around the shared HTTP client for the karaoke room backend: opening and closing
 * a room, fetching room info, finishing a song, reporting score and lyric progress, answering sing
 * invites, and inviting, replying to or operating mic seats. Each method builds one request from a
 * FxConfigKey, a literal URL, its own fields, and parameter maps from KtvRoomUtils, then hands the
 * asynchronous result to the caller's ResponseCallback. No state is kept between calls, so the
 * methods can be called in any order. Keys that appear in both builder maps (std_plat, android_id,
 * version) get the same getter values from each, so merging both maps does not change those
 * entries.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;

import org.apache.http.message.BasicHeader;

public class KtvRoomApi {

    /**
     * POST with only the room-scoped and common parameter maps; the server result arrives through
     * responseCallback.
     */
    public static void openKtvRoom(int groupId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_room_open","listen.kugroup2.url.karaoke_room_open"))
                .url("https://api.platform.example/platform/karaoke/room/open")
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .params(KtvRoomUtils.buildCommonParams())
                .execute(responseCallback);
    }

    /**
     * Same shape as openKtvRoom, plus the karaokeId of the room session being closed.
     */
    public static void closeKtvRoom(String karaokeId, int groupId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_room_close","listen.kugroup2.url.karaoke_room_close"))
                .url("https://api.platform.example/platform/karaoke/room/close")
                .param("karaokeId", karaokeId)
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .params(KtvRoomUtils.buildCommonParams())
                .execute(responseCallback);
    }

    /**
     * A GET that adds only the room map, not buildCommonParams; groupId therefore travels twice,
     * as std_rid from the room map and as roomId.
     */
    public static void getKtvRoomInfo(int groupId, String karaokeId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().get()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_room_getRoomInfo","listen.kugroup2.url.karaoke_room_info"))
                .url("https://api.platform.example/platform/karaoke/room/getRoomInfo")
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .param("roomId", groupId)
                .param("karaokeId", karaokeId)
                .execute(responseCallback);
    }

    /**
     * Sends karaokeId, groupId as roomId, the song id, the score and lyricId under the key
     * lyricCount, followed by both parameter maps.
     */
    public static void finishSing(int groupId, String karaokeId, String karaokeSongId, int score, long lyricId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_sing_finishSing","listen.kugroup2.url.karaoke_finish_sing"))
                .url("https://api.platform.example/platform/karaoke/sing/finishSing")
                .param("karaokeId", karaokeId)
                .param("roomId", groupId)
                .param("karaokeSongId", karaokeSongId)
                .param("score", score)
                .param("lyricCount", lyricId)
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .params(KtvRoomUtils.buildCommonParams())
                .execute(responseCallback);
    }

    /**
     * Fields match finishSing except that no separate roomId is sent and lyricId goes out as
     * karaokeLyricId.
     */
    public static void reportScore(int groupId, String karaokeId, String karaokeSongId, int score, long lyricId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_sing_reportScore","listen.kugroup2.url.karaoke_report_score"))
                .url("https://api.platform.example/platform/karaoke/sing/reportScore")
                .param("karaokeId", karaokeId)
                .param("karaokeSongId", karaokeSongId)
                .param("score", score)
                .param("karaokeLyricId", lyricId)
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .params(KtvRoomUtils.buildCommonParams())
                .execute(responseCallback);
    }

    /**
     * The common map is added before the room map here; songId is sent as karaokeSongId and
     * inviteType as answerType.
     */
    public static void answerSingInvite(String karaokeId, long songId, int inviteType, int groupId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_sing_answerSingInvite","listen.kugroup2.url.karaoke_answer_sing_invite"))
                .url("https://api.platform.example/platform/karaoke/sing/answerSingInvite")
                .params(KtvRoomUtils.buildCommonParams())
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .param("karaokeId", karaokeId)
                .param("karaokeSongId", songId)
                .param("answerType", inviteType)
                .execute(responseCallback);
    }

    /**
     * Does not add buildCommonParams; identity instead travels in headers (form content type,
     * kugouId from YSFacade.refresh(), token, and appid from the app version code). receiveType is
     * sent as inviteType and type as replyType.
     */
    public static void replyInviteMic(String karaokeId, int isOwner, int receiveType, int type, int groupId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .header(new BasicHeader("kugouId", String.valueOf(YSFacade.refresh())))
                .header(new BasicHeader("token", YSFacade.getToken()))
                .header(new BasicHeader("appid", String.valueOf(KuqunFacade.getAppVersionCode())))
                .configKey(new FxConfigKey("api.fx.platform.karaoke_mic_replyInviteMic","listen.kugroup2.url.karaoke_reply_invite"))
                .url("https://api.platform.example/platform/karaoke/mic/replyInviteMic")
                .param("karaokeId", karaokeId)
                .param("inviteType", receiveType)
                .param("replyType", type)
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .execute(responseCallback);
    }

    /**
     * auditorKugouId is the user being invited (targetKugouId), and type is sent as inviteType.
     */
    public static void inviteMic(String karaokeId, long kugouId, long auditorKugouId, int type, int groupId, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_mic_inviteMic","listen.kugroup2.url.karaoke_invite_mic"))
                .url("https://api.platform.example/platform/karaoke/mic/inviteMic")
                .param("karaokeId", karaokeId)
                .param("inviteType", type)
                .param("targetKugouId", auditorKugouId)
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .execute(responseCallback);
    }

    /**
     * Used by KtvRoomUtils to act on a seat: kugouId is sent as targetKugouId and index as
     * location. Callers in this document pass operateType 2, with micType 2 for a song seat and
     * micType 1 for a room seat.
     */
    public static void operateMic(long kugouId, int operatorType, int index, String karaokeId, int groupId, int micType, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("api.fx.platform.karaoke_mic_operate","listen.kugroup2.url.karaoke_operate_mic"))
                .url("https://api.platform.example/platform/karaoke/mic/operate")
                .param("targetKugouId", kugouId)
                .param("operateType", operatorType)
                .param("location", index)
                .param("karaokeId", karaokeId)
                .param("micType", micType)
                .params(KtvRoomUtils.buildRoomParams(groupId))
                .execute(responseCallback);
    }

    /**
     * The room map is built from teamId, and teamId is also sent as roomId. songId, songHash,
     * lType and currLyricIdIndex go out as bizId, bizSongId, biz and progress.
     */
    public static void reportLyric(String songId, String songHash, int teamId, int lType, long currLyricIdIndex, ResponseCallback responseCallback) {
        HttpClientFactory.getInstance().post()
                .configKey(new FxConfigKey("","platform.karaoke.sing.lyric_report"))
                .url("https://api.platform.example/platform/karaoke/sing/lyricReport")
                .params(KtvRoomUtils.buildRoomParams(teamId))
                .param("bizId", songId)
                .param("bizSongId", songHash)
                .param("roomId", teamId)
                .param("biz", lType)
                .param("progress", currLyricIdIndex)
                .execute(responseCallback);
    }
}
