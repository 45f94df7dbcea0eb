/*
 * Sends sing-room analytics events through CachedStatisticsProvider.INSTANCE, with one static
 * method per event and no shared state. Events without data use the overload that takes the
 * application context from AppHelper and the event id. Events with data put strings into a small
 * map under keys p1 and p2 and use the event-id-plus-map overload, except
 * reportChooseSongEntranceClick, which passes the context, the id, null and the map.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import android.text.TextUtils;

import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 『K』房间数据上报。
 */
public class SingRoomStats {

    /**
     * 唱歌面板消失
     */
    public static void reportSingBoardDisappear(int status) {
        // The status is sent as its decimal string under p1, and the map is sized for its single
        // entry.
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(status));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_singboard_disappear", param
        );
    }

    /**
     * 入口点击
     */
    public static void reportEntranceClick() {
        // No data goes with this event, so it takes the context-taking overload.
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(), "ys_singroom_entrance_click"
        );
    }

    /**
     * 开启按钮点击
     */
    public static void reportOpenClick() {
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(), "ys_singroom_open_click"
        );
    }

    /**
     * 邀请面板消失
     */
    public static void reportInviteBoardDisappear(int status) {
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(status));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_invite_board_disappear", param
        );
    }

    /**
     * 搜索按钮点击
     */
    public static void reportSearchClick() {
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(), "ys_singroom_search_click"
        );
    }

    /**
     * 上麦按钮点击
     */
    public static void reportMicClick() {
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(), "ys_singroom_mic_click"
        );
    }

    /**
     * 点歌按钮点击；type 是按钮的位置（1 或 2）
     */
    public static void reportSongButtonClick(int type) {
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(type));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_song_button_click", param
        );
    }

    /**
     * 选歌；type 是选歌的入口
     */
    public static void reportSongSelect(int type) {
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(type));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_song_select", param
        );
    }

    /**
     * Records a choose-song click with status as p1, in the same shape as reportSongButtonClick
     * but under its own event id.
     */
    public static void reportChooseSongClick(int status) {
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(status));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_choose_song_click", param
        );
    }

    /**
     * 分享按钮点击
     */
    public static void reportShareClick() {
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(), "ys_singroom_share_click"
        );
    }

    /**
     * 点歌入口点击
     */
    public static void reportChooseSongEntranceClick(int title) {
        // Unlike the other reports that carry data, this one also passes the application context
        // and a null third argument along with the map.
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(title));
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(),
                "ys_singroom_choose_song_entrance_click",
                null,
                param
        );
    }

    /**
     * 嘉宾席点击
     */
    public static void reportGuestSeatClick() {
        CachedStatisticsProvider.INSTANCE.onEvent(
                AppHelper.getApplication(), "ys_singroom_guest_seat_click"
        );
    }

    /**
     * 嘉宾控麦点击
     */
    public static void reportGuestControlClick(long userId, int status) {
        // Two entries: p1 holds the user id and p2 the status, both as strings.
        Map<String, String> param = new HashMap<String, String>(2);
        param.put("p1", String.valueOf(userId));
        param.put("p2", String.valueOf(status));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_guest_control_click", param
        );
    }

    /**
     * 房间内点击邀请嘉宾
     */
    public static void reportInviteGuestClick(long userId) {
        // Only the invited user's id is sent, as p1.
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(userId));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_invite_guest_click", param
        );
    }

    /**
     * 礼物赠送
     */
    public static void reportSendGiftClick(long status) {
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("p1", String.valueOf(status));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_send_gift_click", param
        );
    }

    /**
     * 下载失败弹窗展现
     */
    public static void reportDownloadFailed(String cause) {
        Map<String, String> param = new HashMap<>(1);
        // A null or empty cause becomes an empty string, so p1 is always present and never null.
        param.put("p1", (TextUtils.isEmpty(cause) ? "" : cause));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_download_failed_show", param
        );
    }

    /**
     * 搜索结果；type 是搜索的种类（2 联想词，3 歌曲），error 是失败的原因，成功时为空
     */
    public static void reportSearchResult(int type, String error) {
        Map<String, String> param = new HashMap<>(2);
        param.put("p1", String.valueOf(type));
        // The same rule applies to error, so a success with no error still sends an empty p2.
        param.put("p2", (TextUtils.isEmpty(error) ? "" : error));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_search_result", param
        );
    }

    /**
     * 已点列表中点歌用户的点击
     */
    public static void recordUserClick(long userId) {
        Map<String, String> param = new HashMap<String, String>(1);
        // The ordering user's id goes in p1.
        param.put("p1", String.valueOf(userId));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_ordered_user_click", param
        );
    }

    /**
     * KTV请求
     */
    public static void reportKtvRequest(int status, String sfrequestId) {
        Map<String, String> param = new HashMap<>(2);
        param.put("p1", String.valueOf(status));
        // status goes in p1, and a null or empty request id is sent as an empty p2.
        param.put("p2", (TextUtils.isEmpty(sfrequestId) ? "" : sfrequestId));
        CachedStatisticsProvider.INSTANCE.onEvent(
                "ys_singroom_ktv_request", param
        );
    }
}
