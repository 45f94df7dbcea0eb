/*
 * Wraps the music PK HTTP endpoints. Each method builds a new default client, sets the endpoint
 * URL and a request-type tag, adds its parameters, picks GET or POST and hands the caller's
 * callback to execute, so results reach the caller only through that callback. No fields or other
 * state are shared, so the methods can be called in any order. loadStatus and loadConfig use GET
 * and attach the standard parameters built into a new JSONObject. The other six use POST with only
 * their own parameters, and buyKit, sendCall and burstlight each also send a freshly generated
 * idempotency id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.api;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkBuyKitItemVO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkExcludeErrorNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkLightBombResult;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRebornNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkUseRemind;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class MusicPkApi {

    /**
     * 获取音乐pk当前状态
     */
    public void loadStatus(int roomId, NetworkCallbacks.ObjectCallback<MusicPkInfo> callback) {
        // Sends roomId together with the standard parameters over GET; the callback is typed to
        // receive a MusicPkInfo.
        HttpClientFactory.newDefaultClient()
                .url("https://service.example/fxservice/musicPk/loadStatus")
                .requestType(HttpRequestType.MUSIC_PK_LOAD_STATUS)
                .param("roomId", roomId)
                .params(StandardParams.putStandardParams(new JSONObject()))
                .get()
                .execute(callback);
    }

    /**
     * 排除一个错误选项
     *
     * @param coin       耗币数
     */
    public void excludeErrorOption(String roundId, int answerType, int coin,
                                   NetworkCallbacks.ResponseCallback<MusicPkExcludeErrorNotice> callback) {
        // The caller passes the coin amount itself; nothing in this method checks it against the
        // loaded config.
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/excludeErrorOption")
                .requestType(HttpRequestType.MUSIC_PK_EXCLUDE_ERROR_OPTION)
                .param("roundId", roundId)
                .param("answerType", answerType)
                .param("coin", coin)
                .post().execute(callback);
    }

    /**
     * 加载 pk 音乐配置
     */
    public void loadConfig(NetworkCallbacks.ObjectCallback<MusicPkConfigEntity>
                                   callback) {
        // Takes no room or round argument, so only the standard parameters go out with this GET.
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/loadConfig")
                .requestType(HttpRequestType.MUSIC_PK_LOAD_CONFIG)
                .params(StandardParams.putStandardParams(new JSONObject()))
                .get()
                .execute(callback);
    }

    /**
     * 助力复活
     */
    public void helpReborn(String roundId, long coin,
                           NetworkCallbacks.ResponseCallback<MusicPkRebornNotice> callback) {
        // coin is a long here, unlike the int coin of the other action methods; the request
        // carries only roundId and coin.
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/helpReborn")
                .requestType(HttpRequestType.MUSIC_PK_HELP_REBORN)
                .param("roundId", roundId)
                .param("coin", coin)
                .post()
                .execute(callback);
    }

    /**
     * 锦囊-提示接口
     */
    public void remindAnswer(String roundId, String userAnswer,
                             NetworkCallbacks.ResponseCallback<MusicPkUseRemind> callback) {
        // Sends the round and the user's current answer string; unlike helpReborn and
        // excludeErrorOption, no coin amount is passed for this kit use.
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/remindAnswer")
                .requestType(HttpRequestType.MUSIC_PK_REMIND_ANSWER)
                .param("roundId", roundId)
                .param("userAnswer", userAnswer)
                .post()
                .execute(callback);
    }

    /**
     * 购买锦囊
     */
    public void buyKit(int kitType, int coin, String pkId, long starKugouId,
                       NetworkCallbacks.ResponseCallback<List<MusicPkBuyKitItemVO>> callback) {
        // A random UUID loses its four dashes, which turns a 36-character string into a
        // 32-character hex id. It is generated inside the method, so every call sends a different
        // id, including a repeat of the same purchase.
        final String idempotentId = UUID.randomUUID().toString().replaceAll("-", "");
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/buyKit")
                .requestType(HttpRequestType.MUSIC_PK_BUY_KIT)
                .param("kitType", kitType)
                .param("coin", coin)
                .param("starKugouId", starKugouId)
                .param("pkId", pkId)
                .param("idempotentId", idempotentId)
                .post()
                .execute(callback);
    }


    /**
     * Same POST shape as buyKit but without a kit type; the callback is typed for a String result.
     */
    public void sendCall(int coin, String pkId, long starKugouId, NetworkCallbacks.ResponseCallback<String>
            callback) {
        // Generated per call, as in buyKit.
        final String idempotentId = UUID.randomUUID().toString().replaceAll("-", "");
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/sendCall")
                .requestType(HttpRequestType.MUSIC_PK_SEND_CALL)
                .param("coin", coin)
                .param("pkId", pkId)
                .param("idempotentId", idempotentId)
                .param("starKugouId", starKugouId)
                .post()
                .execute(callback);
    }

    /**
     * 爆灯
     */
    public void burstlight(String roundId, String userAnswer, int coin, long starKugouId,
                           NetworkCallbacks.ResponseCallback<MusicPkLightBombResult>
                                   callback) {
        // Combines the round and answer of remindAnswer with the coin, star id and per-call
        // idempotency id of buyKit.
        final String idempotentId = UUID.randomUUID().toString().replaceAll("-", "");
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/musicPk/burstlight")
                .requestType(HttpRequestType.MUSIC_PK_BURST_LIGHT)
                .param("roundId", roundId)
                .param("coin", coin)
                .param("userAnswer", userAnswer)
                .param("idempotentId", idempotentId)
                .param("starKugouId", starKugouId)
                .post()
                .execute(callback);
    }
}
