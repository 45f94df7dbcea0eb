package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.api;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.entity.GameConfigEntity;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.entity.GameOrderEntity;

/**
 * The star's play-together (陪玩) game list: the games that can be offered, and saving or
 * deleting one of the star's own games. The user is the logged-in star, sent with the common
 * params.
 */
public class GameAccompanyApi {

    /** The games a star may add, each with the areas it offers. */
    public static void getGameConfigs(NetworkCallbacks.ListCallback<GameConfigEntity> callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/fx_game_accompany/star/game/config_list")
                .withCommonParams()
                .get()
                .execute(callback);
    }

    /** Adds the game, or updates it when the star already offers it: its areas and its price in coins. */
    public static void saveGame(long gameId, String areas, int coin, NetworkCallbacks.ResponseCallback<String> callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/fx_game_accompany/star/game/save")
                .withCommonParams()
                .params("gameId", gameId)
                .params("areas", areas)
                .params("coin", coin)
                .post()
                .execute(callback);
    }

    /** Removes the game from the star's offer. */
    public static void deleteGame(long gameId, NetworkCallbacks.ResponseCallback<String> callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/fx_game_accompany/star/game/delete")
                .withCommonParams()
                .params("gameId", gameId)
                .post()
                .execute(callback);
    }

    /** The play-together orders placed with the star, newest first; gameId 0 means all games. */
    public static void getOrders(long gameId, NetworkCallbacks.ListCallback<GameOrderEntity> callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/fx_game_accompany/star/order/list")
                .withCommonParams()
                .params("gameId", gameId)
                .get()
                .execute(callback);
    }
}
