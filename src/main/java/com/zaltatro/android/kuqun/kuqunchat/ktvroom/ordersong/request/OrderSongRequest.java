/*
 * Builds and sends the karaoke queue requests: order a song, move a queued song to the top, remove
 * one, and cut the current one. Each starts from SongParamsBuilder.buildParams with the room id,
 * adds its own fields, attaches a config key and a url, and binds the request to an activity class
 * when one is given. It then executes with the caller's callback. Only orderSong checks its input,
 * and it returns without sending anything when songDetail is null.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.detail.SongDetail;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;

import org.json.JSONObject;

/**
 * Static helpers for the karaoke song queue requests. Each one reads the room id from
 * the group status (its team id) at call time, so a request targets whatever room that data holds when it is
 * sent.
 */
public class OrderSongRequest {

    /**
     * 点歌演唱
     */
    public static void orderSong(String karaokeId, SongDetail songDetail, NetworkCallbacks.ResponseCallback<Object> callback, Class<? extends Activity> delegateFragmentClass){
        // With no song detail, no request is sent and the callback is never called.
        if (songDetail == null) {
            return;
        }
        int roomId = GroupStatusManager.getInstance().getTeamId();
        JSONObject params = SongParamsBuilder.buildParams(roomId);
        // Any exception from the puts is swallowed. Fields added before it stay, and the request
        // is still sent.
        try {
            params.put("karaokeId", karaokeId);
            params.put("roomId", roomId);
            params.put("kugouId", YSFacade.getKugouId());
            // The remaining fields are copied one-to-one from songDetail under the server's
            // parameter names.
            params.put("singingType", songDetail.type);
            params.put("songName", songDetail.songName);
            params.put("hashKey", songDetail.hashKey);
            params.put("accompanyHash", songDetail.accHash);
            params.put("songId", songDetail.songId);
            params.put("singerName", songDetail.singerName);
            params.put("albumURL", songDetail.albumUrl);
            params.put("playTime", songDetail.playTime);
        } catch (Exception e){
        }
        // Unlike the other three requests, this config key fills both of its keys rather than
        // leaving the first empty.
        RequestBuilder builder = HttpClientFactory.newRequest().params(params).configKey(new FxConfigKey("api.fx.platform.karaoke_song_orderSong", "listen.kugroup2.url.karaoke_song_list.order_song")).url("https://service.example/platform/karaoke/song/orderSong").build();
        // A null class leaves the request unbound to any activity.
        if (delegateFragmentClass != null) {
            builder.setActivityClass(delegateFragmentClass);
        }
        builder.execute(callback);
    }

    /**
     * 点歌置顶
     */
    public static void setTopSong(String karaokeId, String karaokeSongId, NetworkCallbacks.ResponseCallback<Object> callback, Class<? extends Activity> delegateFragmentClass){
        int roomId = GroupStatusManager.getInstance().getTeamId();
        // Unlike deleteSong and cutSong, this request adds no explicit roomId parameter beyond
        // what buildParams supplies.
        RequestBuilder or = HttpClientFactory.newRequest().params(SongParamsBuilder.buildParams(roomId)).addParam("karaokeId", karaokeId).addParam("karaokeSongId", karaokeSongId).configKey(new FxConfigKey("", "listen.kugroup2.url.karaoke_song_list.set_top")).url("https://service.example/platform/karaoke/song/topSong").build();
        if (delegateFragmentClass != null) {
            or.setActivityClass(delegateFragmentClass);
        }
        or.execute(callback);
    }

    /**
     * 删除已点
     */
    public static void deleteSong(String karaokeId, String karaokeSongId, NetworkCallbacks.ResponseCallback<Object> callback, Class<? extends Activity> delegateFragmentClass){
        int roomId = GroupStatusManager.getInstance().getTeamId();
        // The room id is added as a parameter on top of the params built from it, together with
        // the karaoke and song ids.
        RequestBuilder builder = HttpClientFactory.newRequest().params(SongParamsBuilder.buildParams(roomId)).addParam("roomId",roomId).addParam("karaokeId", karaokeId).addParam("karaokeSongId", karaokeSongId).configKey(new FxConfigKey("", "listen.kugroup2.url.karaoke_song_list.del_song")).url("https://service.example/platform/karaoke/song/removeSong").build();
        if (delegateFragmentClass != null) {
            builder.setActivityClass(delegateFragmentClass);
        }
        builder.execute(callback);
    }

    /**
     * 切歌
     */
    public static void cutSong(String karaokeId, String karaokeSongId, NetworkCallbacks.ResponseCallback<Object> callback, Class<? extends Activity> delegateFragmentClass){
        int roomId = GroupStatusManager.getInstance().getTeamId();
        // This request has the same shape as deleteSong and differs only in its config key and
        // endpoint.
        RequestBuilder builder = HttpClientFactory.newRequest().params(SongParamsBuilder.buildParams(roomId)).addParam("roomId",roomId).addParam("karaokeId", karaokeId).addParam("karaokeSongId", karaokeSongId).configKey(new FxConfigKey("", "listen.kugroup2.url.karaoke_song_list.cut_song")).url("https://service.example/platform/karaoke/song/cutSong").build();
        if (delegateFragmentClass != null) {
            builder.setActivityClass(delegateFragmentClass);
        }
        builder.execute(callback);
    }
}
