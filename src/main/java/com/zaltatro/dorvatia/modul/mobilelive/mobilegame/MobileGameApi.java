/*
 * Static helpers that make the mobile-game live-streaming HTTP calls, each building a fresh
 * default client, setting URL, request type and parameters, and passing the caller's callback to
 * execute. Two methods read the shared config-setting endpoint with different
 * functionKey/configKey pairs: game auth keyed by room id, blacklist keyed by device key. The rest
 * call gamelive endpoints for the game list, event reports, and hero listing and picking.
 * User-scoped calls read the id from SessionState when the method runs, so they follow whoever is
 * signed in at that moment; nothing is cached between calls.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.game.entity.HeroItem;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.PrepareGameInfoEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.util.List;

/**
 * 手游API
 */
public class MobileGameApi {
    /**
     * Request type for the hero list call, built here from its string key rather than taken from
     * HttpRequestType like the other calls.
     */
    private static final FxConfigKey HERO_LIST = new FxConfigKey("HERO_LIST");

    /**
     * 检查用户是否有手游开播资格
     */
    public static void fetchGameAuth(NetworkCallbacks.JsonObjectCallback callback) {
        // Read once per call; with no signed-in user the configKey falls back to "0", so the
        // server is asked about room 0.
        final UserInfoWrapper userInfo = SessionState.getUserInfo();
        HttpClientFactory
                .newDefaultClient()
                .url("https://api.live.example/general/config/setting")
                .requestType(HttpRequestType.CONFIG_SETTING)
                .param("functionKey", "gameAuth")
                .param("configKey", String.valueOf(userInfo != null ? userInfo.getRoomId() : 0))
                .method("GET")
                .execute(callback);
    }

    /**
     * 获取直播游戏黑名单
     */
    public static void fetchGameBlackList(NetworkCallbacks.JsonObjectCallback callback) {
        HttpClientFactory
                .newDefaultClient()
                .url("https://api.live.example/general/config/setting")
                .requestType(HttpRequestType.CONFIG_SETTING)
                .param("functionKey", "mobileGameBlackList")
                .param("configKey", DisplayUtils.getDeviceKey())
                .method("GET")
                .execute(callback);
    }

    /**
     * 获取支持的游戏列表
     */
    public static void fetchGameList(NetworkCallbacks.ObjectCallback<PrepareGameInfoEntity> callback) {
        HttpClientFactory
                .newDefaultClient()
                .url("http://api.live.example/fx/gamelive/listAllGame")
                .requestType(HttpRequestType.GAME_LIST)
                .param("gameType", 2)
                .method("GET")
                .execute(callback);
    }

    /**
     * 手游事件统计
     */
    public static void reportGameEvent(PrepareGameInfoEntity.GameInfo gameInfo, NetworkCallbacks.BaseStringCallback callback) {
        // A null game sends nothing and the callback is never invoked, so callers cannot wait on
        // it for that case.
        if (gameInfo == null) {
            return;
        }
        // Reports a single occurrence (eventNum 1) for the signed-in user; time is in whole
        // seconds, so 12,345 ms would be sent as 12.
        HttpClientFactory
                .newDefaultClient()
                .url("http://api.live.example/fx/gamelive/eventReport")
                .requestType(HttpRequestType.GAME_EVENT_REPORT)
                .param("eventId", 1)
                .param("kugouId", SessionState.getUserId())
                .param("gameId", gameInfo.getId())
                .param("eventNum", 1)
                .param("time", System.currentTimeMillis() / 1000)
                .method("POST")
                .execute(callback);
    }

    /**
     * 英雄列表: the heroes of the streamer's game, for the floating hero window
     */
    public static void fetchHeroList(NetworkCallbacks.ListCallback<HeroItem> callback) {
        HttpClientFactory
                .newDefaultClient()
                .url("https://api.live.example/fx/gamelive/hero/list")
                .requestType(HERO_LIST)
                .param("kugouId", SessionState.getUserId())
                .method("GET")
                .execute(callback);
    }

    /**
     * 常用英雄设置
     */
    public static void pickUsuallyHeroes(List<HeroItem> pickList, NetworkCallbacks.BaseStringCallback callback) {
        // Null returns without a request or a callback; an empty list still posts, with heroIdList
        // as an empty string.
        if (pickList == null) {
            return;
        }
        // Joins hero ids with commas: ids 3 and 7 build "3,7," and the trim below leaves "3,7".
        StringBuilder newPickList = new StringBuilder();
        for (HeroItem item : pickList) {
            newPickList.append(item.heroId).append(",");
        }
        // 去掉末尾的逗号
        String heroIdList = newPickList.length() > 0
                ? newPickList.substring(0, newPickList.length() - 1) : "";
        HttpClientFactory
                .newDefaultClient()
                .url("https://api.live.example/fx/gamelive/hero/pickUsually")
                .requestType(HttpRequestType.HERO_PICK_USUALLY)
                .param("kugouId", SessionState.getUserId())
                .param("heroIdList", heroIdList)
                .asPost()
                .execute(callback);
    }
}
