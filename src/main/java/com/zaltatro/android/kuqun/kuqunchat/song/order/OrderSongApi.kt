/*
 * Wraps each karaoke song-ordering endpoint in a call that builds an HTTP request, sends it, and
 * hands the parsed reply to the caller's callback. Every method follows the same path: it takes a
 * fresh client from HttpClientFactory, adds request parameters, sets a config key and an endpoint,
 * chooses POST or GET, binds an Activity class only when one is passed, and executes. Methods
 * without a room argument read the team id from GroupStatusManager at call time, so they target
 * whichever group is current then. The object keeps no state between calls, and only reportSinging
 * adds a signature computed from its own parameters.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.order

import android.app.Activity
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.DeleteSongResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.SetPriceResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.SnapUpSongResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsMyOrderListResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderListResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongAcceptResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongListResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfoEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongScoreConfig
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStarPriceConfigEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStarPriceEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongTipsEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsSnapOrderListResultEntity
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.UUID

object OrderSongApi {
    /**
     * Requests one page of the playlist for starId in the current team and passes micStars through
     * as given. It shares its parameter set with loadRecommendPlaylist and differs only in config
     * key and endpoint.
     */
    fun loadStarPlaylist(
        starId: Long,
        micStars: String?,
        page: Int,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongListResultEntity>?,
        clazz: Class<out Activity>?
    ) {
        // The team id is read here on each call, not cached, so a request built after a group
        // switch carries the new id.
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("starId", starId)
            .addParam("page", page)
            .addParam("std_rid", GroupStatusManager.getInstance().teamId)
            .addParam("micStars", micStars)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PLAYLIST_LIST)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/playlist/list")
            .post()
        // With a null class, bindActivity is skipped and the request is still executed.
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        // The callback is passed on as received, including null, and its reply type is
        // YsOrderSongListResultEntity.
        builder.execute(callback)
    }

    /**
     * Same request shape as the star playlist minus starId and micStars, so only page and team
     * identify the list in this request.
     */
    fun loadMyPlaylist(
        page: Int,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongListResultEntity>?,
        clazz: Class<out Activity>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("page", page)
            .addParam("std_rid", GroupStatusManager.getInstance().teamId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PLAYLIST_MY)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/playlist/my")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Parameters match loadStarPlaylist exactly, and only the config key and endpoint differ, so a
     * change to one parameter list likely needs the same change in the other.
     */
    fun loadRecommendPlaylist(
        starId: Long,
        micStars: String?,
        page: Int,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongListResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("starId", starId)
            .addParam("page", page)
            .addParam("std_rid", GroupStatusManager.getInstance().teamId)
            .addParam("micStars", micStars)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PLAYLIST_RECOMMEND)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/playlist/recommend")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Places a song order that carries price and type as given, with the song fields taken from
     * info. When info is null, every info?.x expression yields null, and those nulls are handed to
     * addParam unchanged.
     */
    fun submitOrder(
        price: Int?,
        info: YsOrderSongInfo?,
        starId: Long?,
        type: Int?,
        micStars: String?,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        // Each call generates a new random UUID, so two calls for the same song never share a
        // requestId, and calling again to retry sends a different id.
        val requestId = UUID.randomUUID().toString()
        // The team id is read once and reused for both roomId and std_rid, so the two values
        // cannot differ within one request even if the group changes meanwhile.
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("starId", starId)
            .addParam("roomId", teamId)
            .addParam("std_rid", teamId)
            .addParam("requestId", requestId)
            .addParam("songName", info?.songName)
            .addParam("micStars", micStars)
            .addParam("type", type)
            .addParam("hashKey", info?.hashKey)
            .addParam("accompanyHash", info?.accompanyHash)
            .addParam("songId", info?.songId)
            .addParam("singerName", info?.singerName)
            .addParam("albumURL", info?.albumURL)
            .addParam("playTime", info?.playTime)
            .addParam("price", price)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_SUBMIT)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/submit")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Adds a song to the current team's playlist with the same song fields as submitOrder but no
     * price, star, type or micStars. Unlike the other methods, the callback is a non-null
     * JsonObjectCallback rather than a typed ResponseCallback.
     */
    fun addToPlaylist(info: YsOrderSongInfo?, callback: NetworkCallbacks.JsonObjectCallback, clazz: Class<out Activity?>?) {
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", teamId)
            .addParam("songName", info?.songName)
            .addParam("hashKey", info?.hashKey)
            .addParam("accompanyHash", info?.accompanyHash)
            .addParam("songId", info?.songId)
            .addParam("singerName", info?.singerName)
            .addParam("albumURL", info?.albumURL)
            .addParam("playTime", info?.playTime)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PLAYLIST_ADD)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/playlist/add")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Fetches the price setting for starId in the current team, sending the team id under both
     * std_rid and roomId from one read.
     */
    fun loadStarPriceSetting(
        starId: Long,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongStarPriceEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("starId", starId)
            .addParam("std_rid", teamId)
            .addParam("roomId", teamId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PRICE_SETTING)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/price/setting")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * songIds is sent as a single string exactly as the caller formats it, so any joining of
     * several ids happens before this call.
     */
    fun deletePlaylistSongs(songIds: String, callback: NetworkCallbacks.ResponseCallback<DeleteSongResultEntity>?, clazz: Class<out Activity?>?) {
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", teamId)
            .addParam("songIds", songIds)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PLAYLIST_DEL)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/playlist/del")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * The price configuration request carries no argument beyond the current team id.
     */
    fun loadPriceConfig(
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongStarPriceConfigEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", teamId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PRICE_CONFIG)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/price/config")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Takes roomId from the caller instead of reading GroupStatusManager and sends the same value
     * as both std_rid and roomId, so this works for a room other than the current group.
     */
    fun loadOrderList(
        roomId: Int,
        page: Int,
        callback: NetworkCallbacks.ResponseCallback<YsOrderListResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("roomId", roomId)
            .addParam("page", page)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_LIST)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/list")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Same parameters as loadOrderList, differing only in endpoint, config key and the reply type
     * YsMyOrderListResultEntity.
     */
    fun loadMyOrders(
        roomId: Int,
        page: Int,
        callback: NetworkCallbacks.ResponseCallback<YsMyOrderListResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("roomId", roomId)
            .addParam("page", page)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_MY)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/my")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Same room and page parameters as loadOrderList, with the reply parsed as
     * YsSnapOrderListResultEntity.
     */
    fun loadSnapUpOrders(
        roomId: Int,
        page: Int,
        callback: NetworkCallbacks.ResponseCallback<YsSnapOrderListResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("roomId", roomId)
            .addParam("page", page)
            .setConfigKey(FxConfigKey("", ""))
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/snapUpOrders")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Sets the price for the current team. No range check is made here, so 0 or a negative value
     * is sent as given.
     */
    fun setPrice(
        price: Int,
        callback: NetworkCallbacks.ResponseCallback<SetPriceResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", teamId)
            .addParam("price", price)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PRICE_SET)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/price/set")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Identifies the order by songOrderId within roomId. snapUpSong uses the same parameter set
     * and differs only in endpoint, config key and reply type.
     */
    fun acceptOrder(
        songOrderId: Long,
        roomId: Int,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongAcceptResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("songOrderId", songOrderId)
            .addParam("roomId", roomId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_ACCEPT)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/accept")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    fun loadOrderRoomInfo(
        roomId: Int,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongRoomInfoEntity>?,
        clazz: Class<out Activity?>?
    ) {
        // This is one of only two GET requests in this object, the other being loadScoreConfig.
        // Every other method uses POST.
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("roomId", roomId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_ROOM_INFO)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/roomInfo")
            .get()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Ends the order identified by songOrderId and sends endType and sessionId exactly as given.
     * The reply is parsed only as a SimpleBooleanEntity.
     */
    fun finishOrder(
        roomId: Int,
        songOrderId: Long,
        endType: Int,
        sessionId: Long,
        callback: NetworkCallbacks.ResponseCallback<SimpleBooleanEntity>?,
        clazz: Class<out Activity?>?
    ) {
        // Unlike the other methods that take roomId, this one adds no std_rid, and roomId is sent
        // only under its own name.
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("songOrderId", songOrderId)
            .addParam("roomId", roomId)
            .addParam("endType", endType)
            .addParam("sessionId", sessionId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_FINISH)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/finish")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Sends a score and progress report for an order, plus an encrypt value derived from the
     * reported fields. The callback is a plain ResponseCallback of Any rather than a typed
     * NetworkCallbacks one.
     */
    fun reportSinging(
        sessionId: Long,
        songOrderId: Long,
        roomId: Int,
        score: Int,
        progress: Long,
        lastFlag: Boolean,
        callback: ResponseCallback<Any>?,
        clazz: Class<out Activity?>?
    ) {
        // Only the seven values put into this map enter the signature. std_rid and encrypt are
        // added to the request later and are not signed.
        val param: MutableMap<String, Any> = HashMap()
        param["sessionId"] = sessionId
        param["songOrderId"] = songOrderId
        param["roomId"] = roomId
        param["score"] = score
        param["progress"] = progress
        // The boolean is turned into the digit 1 or 0, and that same digit appears in the signing
        // string, so true yields lastFlag=1.
        param["lastFlag"] = if (lastFlag) 1 else 0
        // The client clock in seconds is captured once in the map before signing, so the signed
        // text and the sent value are identical.
        param["clientTime"] = SystemUtils.getCurrentTimeSeconds()
        // Sorting gives the signing string a fixed order regardless of HashMap iteration:
        // clientTime, lastFlag, progress, roomId, score, sessionId, songOrderId.
        val keys: List<String> = ArrayList(param.keys)
        Collections.sort(keys)
        val sb = StringBuilder()
        // Each value is appended through its toString. For example, sessionId 7, songOrderId 42,
        // roomId 3, score 80, progress 1500, lastFlag false and clientTime 1000 give
        // clientTime=1000&lastFlag=0&progress=1500&roomId=3&score=80&sessionId=7&songOrderId=42&.
        for (key in keys) {
            if (TextUtils.isEmpty(key)) continue
            // Every pair ends with '&', so the signing step cuts the last character. The map
            // always holds seven entries here, so the builder is never empty when that cut runs.
            sb.append(key).append("=").append(param[key]).append("&")
        }
        // Signature: MD5 of the sorted "key=value" pairs plus the sign key, middle 16 characters
        val md5: String = MD5Utils.getMd5(sb.substring(0, sb.length - 1) + "SIGN_KEY_PLACEHOLDER")
        // Keeps indices 8 through 23 of the digest string, so getMd5 must return at least 24
        // characters or substring throws.
        val encrypt = md5.substring(8, 24)
        // addParams sends the very map that was signed, so signed and sent values cannot drift
        // apart. post() being called before the URL here changes nothing about which parameters
        // are sent.
        val builder = HttpClientFactory.newClientWithHandler()
            .post()
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_SING_REPORT)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/sing/report")
            .addParams(param)
            .addParam("std_rid", roomId)
            .addParam("encrypt", encrypt)
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Both ids are nullable and go to addParam as received, with roomId sent under both std_rid
     * and roomId.
     */
    fun loadPreOrderTips(
        roomId: Int?,
        starKugouId: Long?,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongTipsEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("roomId", roomId)
            .addParam("starKugouId", starKugouId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_PRE_ORDER_TIPS)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/getPreOrderTips")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Sends the same ids and song fields as submitOrder, without price, type or micStars, to a
     * separate endpoint. The callback here is non-null.
     */
    fun playSong(
        info: YsOrderSongInfo?,
        starId: Long?,
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongResultEntity>,
        clazz: Class<out Activity?>?
    ) {
        // As in submitOrder, each call gets a fresh random requestId, so a repeated call is never
        // sent with the same id.
        val requestId = UUID.randomUUID().toString()
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("starId", starId)
            .addParam("roomId", teamId)
            .addParam("std_rid", teamId)
            .addParam("requestId", requestId)
            .addParam("songName", info?.songName)
            .addParam("hashKey", info?.hashKey)
            .addParam("accompanyHash", info?.accompanyHash)
            .addParam("songId", info?.songId)
            .addParam("singerName", info?.singerName)
            .addParam("albumURL", info?.albumURL)
            .addParam("playTime", info?.playTime)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_PLAY_SONG)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/playSong")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Fetches the score configuration for the current team as a GET request. The team id is sent
     * only as roomId, with no std_rid.
     */
    fun loadScoreConfig(
        callback: NetworkCallbacks.ResponseCallback<YsOrderSongScoreConfig>,
        clazz: Class<out Activity?>?
    ) {
        val teamId = GroupStatusManager.getInstance().teamId
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("roomId", teamId)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/sing/scoreConfig")
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_SING_SCORE_CONFIG)
            .get()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }

    /**
     * Same parameter set as acceptOrder, with the reply parsed as SnapUpSongResultEntity.
     */
    fun snapUpSong(
        songOrderId: Long,
        roomId: Int,
        callback: NetworkCallbacks.ResponseCallback<SnapUpSongResultEntity>?,
        clazz: Class<out Activity?>?
    ) {
        val builder = HttpClientFactory.newClientWithHandler()
            .addParam("std_rid", roomId)
            .addParam("songOrderId", songOrderId)
            .addParam("roomId", roomId)
            .setConfigKey(KuqunConfigKeys.ORDER_SONG_ORDER_SNAP_UP)
            .setUrl("https://fx.service.zaltatro.com/platform/karaoke/orderSong/order/snapUp")
            .post()
        if (clazz != null) {
            builder.bindActivity(clazz)
        }
        builder.execute(callback)
    }
}
