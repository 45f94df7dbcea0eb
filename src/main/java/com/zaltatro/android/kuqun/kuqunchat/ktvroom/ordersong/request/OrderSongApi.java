/*
 * Sends the group's karaoke song requests: one page of a tab's songs, the ordered list and the
 * sung list. Each call reads the team id from GroupStatusManager, starts a JSON body from
 * SongParamsBuilder, adds its own parameters, and sets a config key as well as a literal URL. It
 * then optionally binds the request to an activity class and hands the typed callback to request.
 * Results arrive only through the callback; nothing is returned.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.KtvOrderSongTabList;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSungSongInfo;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.List;

import org.json.JSONObject;

public class OrderSongApi {

    public static void loadTabList(String roomId, ResponseCallback<KtvOrderSongTabList> callback, Class<? extends Activity> skipTo) {
        // Fixed to page 1 with 50 songs from tab 1000, the same id SongPagerAdapter uses for its
        // first tab when the config is invalid.
        loadTabSongs(roomId, 1000, 1, 50, callback, skipTo);
    }

    public static void loadTabSongs(String roomId, int tabId, int page, int size, ResponseCallback<KtvOrderSongTabList> callback, Class<? extends Activity> skipTo) {
        // The team id comes from shared group state at call time, not from the caller.
        int teamId = GroupStatusManager.getInstance().getTeamId();

        FxConfigKey configKey = new FxConfigKey("api.fx.platform.karaoke_song_tabSongList", "listen.kugroup2.url.karaoke_order_song.tab_list");

        JSONObject jsongParam = SongParamsBuilder.buildParams(teamId);

        // karaokeId carries the roomId argument, while the roomId parameter carries the team id.
        // kugouId takes the value of YSFacade.refresh().
        RequestBuilder httpPost = HttpClientFactory.createJsonBuilder().jsonParams(jsongParam).param("karaokeId", roomId).param("tabId", tabId)
                .param("page", page).param("pageSize", size).param("roomId", teamId).param("kugouId", YSFacade.refresh())
                .configKey(configKey).url("https://live.example/platform/karaoke/song/tabSongList").build();

        // A null skipTo leaves the request unbound to any activity.
        if (skipTo != null) {
            httpPost.bindActivity(skipTo);
        }
        httpPost.request(callback);
    }

    public static void loadOrderedSongs(String roomId, ResponseCallback<List<YsKtvOrderSongInfo>> callback, Class<? extends Activity> skipTo) {
        int teamId = GroupStatusManager.getInstance().getTeamId();

        FxConfigKey configKey = new FxConfigKey("api.fx.platform.karaoke_song_orderSongList", "listen.kugroup2.url.karaoke_order_song.ordered_list");

        JSONObject jsongParam = SongParamsBuilder.buildParams(teamId);

        // The ordered list sends only the karaoke id beyond the base JSON parameters.
        RequestBuilder httpPost = HttpClientFactory.createJsonBuilder().jsonParams(jsongParam).param("karaokeId", roomId).configKey(configKey)
                .url("https://live.example/platform/karaoke/song/orderSongList").build();

        if (skipTo != null) {
            httpPost.bindActivity(skipTo);
        }

        httpPost.request(callback);
    }

    public static void loadSungSongs(ResponseCallback<List<YsKtvSungSongInfo>> callback, Class<? extends Activity> skipTo) {
        int teamId = GroupStatusManager.getInstance().getTeamId();

        FxConfigKey configKey = new FxConfigKey("api.fx.platform.karaoke_song_singSongList", "listen.kugroup2.url.karaoke_order_song.sung_list");

        JSONObject jsongParam = SongParamsBuilder.buildParams(teamId);

        // The sung list takes no room argument and is scoped by the team id alone.
        RequestBuilder httpPost = HttpClientFactory.createJsonBuilder().param("roomId", teamId).jsonParams(jsongParam)
                .configKey(configKey).url("https://live.example/platform/karaoke/song/singSongList").build();

        if (skipTo != null) {
            httpPost.bindActivity(skipTo);
        }

        httpPost.request(callback);
    }

}
