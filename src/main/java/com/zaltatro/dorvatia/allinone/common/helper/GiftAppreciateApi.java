/*
 * Exposes the gift appreciation endpoints as static calls. Each call builds a GET request through
 * HttpClientFactory, tags it with an HttpRequestType and hands the reply to the caller's callback.
 * The handbook summary and the weekly showcase summary are each reachable through two methods that
 * differ only in callback type. A volatile static field shares the last fetched entity between
 * callers, and sortCollectionsByLighted reorders an entity's gift list in place.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于礼物鉴赏的API
 */

public class GiftAppreciateApi {

    /**
     * 获取鉴赏首页礼物信息
     * @param kugouId
     * @param callback
     */
    public static void fetchGiftSummary(long kugouId,NetworkCallbacks.ObjectCallback<GiftAppreciateEntity> callback) {
        // Sends only the user id. The week gallery requests below also send sourceId, fixed at 0.
        HttpClientFactory.create().url("https://api.service.example/wonderland/activity/gift_collection/summary").requestType(HttpRequestType.GIFT_COLLECTION_SUMMARY)
                .param("kugouId", kugouId).method("GET").execute(callback);
    }


    /**
     * 获取礼物橱窗首页信息
     * @param kugouId
     * @param callback
     */
    public static void fetchWeekGallerySummary(long kugouId,NetworkCallbacks.ObjectCallback<GiftAppreciateEntity> callback){
        // Uses the same URL, request type and parameters as requestGiftShowcase, which differs
        // only in taking a ResponseCallback.
        HttpClientFactory.create().url("https://api.service.example/revenue/specialGift/giftWeekGallery/summary").requestType(HttpRequestType.GIFT_WEEK_GALLERY_SUMMARY)
                .param("kugouId", kugouId).param("sourceId",0).method("GET").execute(callback);
    }

    /**
     * 鉴赏首页获取点亮数量
     * @param kugouId
     * @param callback
     */
    public static void fetchLightNum(long kugouId,NetworkCallbacks.JsonObjectCallback callback) {
        HttpClientFactory.create().url("https://api.service.example/wonderland/activity/gift_collection/light_num").requestType(HttpRequestType.GIFT_COLLECTION_LIGHT_NUM)
                .param("kugouId", kugouId).method("GET").execute(callback);
    }

    public static void fetchWeekGallerySettings(long starKugouId, int entrance, int roomId, NetworkCallbacks.JsonObjectCallback callback){
        // Negative room ids are clamped to 0: -5 is sent as 0, while 7 is sent unchanged.
        int coerceAtLeastRoomId = roomId < 0 ? 0 : roomId;
        HttpClientFactory.create().url("https://api.service.example/revenue/specialGift/giftWeekGallery/getSettings")
                .requestType(HttpRequestType.GIFT_WEEK_GALLERY_SETTINGS)
                .param("starKugouId", starKugouId)
                .param("entrance", entrance)
                .param("sourceId",0)
                .param("roomId", coerceAtLeastRoomId)
                .method("GET")
                .execute(callback);
    }

    /** Another name of fetchWeekGallerySettings: whether the star shows the showcase or the handbook first. */
    public static void requestGalleryConfig(long starKugouId, int entrance, int roomId, NetworkCallbacks.JsonObjectCallback callback) {
        fetchWeekGallerySettings(starKugouId, entrance, roomId, callback);
    }

    /** The showcase summary (as fetchWeekGallerySummary) for any callback of the entity. */
    public static void requestGiftShowcase(long kugouId, NetworkCallbacks.ResponseCallback<GiftAppreciateEntity> callback) {
        HttpClientFactory.create().url("https://api.service.example/revenue/specialGift/giftWeekGallery/summary").requestType(HttpRequestType.GIFT_WEEK_GALLERY_SUMMARY)
                .param("kugouId", kugouId).param("sourceId",0).method("GET").execute(callback);
    }

    /** The handbook summary (as fetchGiftSummary) for any callback of the entity. */
    public static void requestGiftHandbook(long kugouId, NetworkCallbacks.ResponseCallback<GiftAppreciateEntity> callback) {
        // Uses the same request as fetchGiftSummary, with a ResponseCallback instead of an
        // ObjectCallback.
        HttpClientFactory.create().url("https://api.service.example/wonderland/activity/gift_collection/summary").requestType(HttpRequestType.GIFT_COLLECTION_SUMMARY)
                .param("kugouId", kugouId).method("GET").execute(callback);
    }

    /**
     * Volatile, so a reader on any thread sees the latest entity stored by cacheGiftAppreciate;
     * storing null clears it.
     */
    private static volatile GiftAppreciateEntity cachedAppreciate;

    /** Keeps the last showcase or handbook reply (null too) for the pages opened from the card. */
    public static void cacheGiftAppreciate(GiftAppreciateEntity entity) {
        cachedAppreciate = entity;
    }

    public static GiftAppreciateEntity getCachedGiftAppreciate() {
        return cachedAppreciate;
    }

    /**
     * 鉴赏首页内部分别将点亮和未点亮的分别置于前后
     * @param entity
     */
    public static void sortCollectionsByLighted(GiftAppreciateEntity entity){
        // A null entity, a null list or an empty list is left as it is.
        if ( ! hasCollections(entity) ) return;
        List<GiftAppreciateEntity.GiftEntity> collections = entity.getCollections();
        List<GiftAppreciateEntity.GiftEntity> lightenTmp = new ArrayList<>();
        List<GiftAppreciateEntity.GiftEntity> unLightenTmp = new ArrayList<>();
        // Splits the list into lit and unlit gifts while keeping order within each group, and
        // drops null entries. For example, [A unlit, B lit, null, C lit] becomes [B, C, A].
        for (GiftAppreciateEntity.GiftEntity gift : collections) {
            if ( gift == null ){
                continue;
            }
            if (gift.isLighted()){
                lightenTmp.add(gift);
            } else {
                unLightenTmp.add(gift);
            }
        }
        // Rewrites the entity's own list through clear and addAll, so that list must be mutable,
        // and anyone holding it sees the new order.
        collections.clear();
        collections.addAll(lightenTmp);
        collections.addAll(unLightenTmp);
    }

    /**
     * True only when the entity and its list are non-null and the list has at least one element.
     */
    private static boolean hasCollections(GiftAppreciateEntity entity ){
        return entity != null && entity.getCollections() != null && entity.getCollections().size() > 0;
    }
}
