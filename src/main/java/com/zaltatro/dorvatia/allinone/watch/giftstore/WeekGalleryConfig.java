/*
 * Caches, per room id, whether a server setting enables the weekly gallery feature.
 * requestWeekGalleryConfig fetches the setting once for the current room and stores the answer
 * under the room id taken when the request started. isWeekGalleryEnabled reports false until an
 * answer for the current room is stored.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeekGalleryConfig {
    private static volatile WeekGalleryConfig instance;
    /**
     * Entries are never removed, so each room is asked at most once after a successful answer.
     */
    private Map<Long, Boolean> weekGalleryEnabledMap = new HashMap<>();

    /**
     * Created lazily on first call.
     */
    public static WeekGalleryConfig getInstance()
    {
        if (instance == null) {
            instance = new WeekGalleryConfig();
        }
        return instance;
    }

    private WeekGalleryConfig() {

    }

    /**
     * Looks up the current room; a room with no stored answer reads as disabled.
     */
    public boolean isWeekGalleryEnabled() {
        if (weekGalleryEnabledMap.containsKey(LiveRoomStateHelper.getRoomId())) {
            return weekGalleryEnabledMap.get(LiveRoomStateHelper.getRoomId());
        }
        return false;
    }

    public void requestWeekGalleryConfig() {
        // Only an existing entry skips the request, so a failed or value-less response leaves the
        // room unset and lets the next call retry.
        if (weekGalleryEnabledMap.containsKey(LiveRoomStateHelper.getRoomId())) {
            // 已经设置过直播间配置开关
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("functionKey", "giftWeekGallery");
        params.put("configKey", "enabled");
        final Long roomId = LiveRoomStateHelper.getRoomId();
        // The room id is sent as the kugouId parameter.
        params.put("kugouId", String.valueOf(roomId));

        HttpClientFactory.newDefaultClient().url("https://fx.service.zaltatro.com/general/config/setting")
                .requestType(HttpRequestType.GENERAL_CONFIG_SETTING)
                .params(params).method("GET").execute(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null && data.has("value")) {
                    // Only the string "1" enables the switch, and any other value disables it. The
                    // entry is keyed by the room the request was made for.
                    boolean enable = TextUtils.equals(data.optString("value"), "1");
                    weekGalleryEnabledMap.put(roomId, enable);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }
}
