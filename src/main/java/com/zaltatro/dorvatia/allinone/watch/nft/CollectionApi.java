/*
 * Builds and sends the digital-collection shop requests, one static method per endpoint. Each
 * method creates a fresh default client, sets a hard-coded address, attaches its FxConfigKey, adds
 * the common protocol parameters plus its own arguments, and hands the result to the caller's
 * callback. The user-collection list and the market list wrap the caller's callback so that
 * entries are pruned before delivery; every other method passes the callback straight through.
 * setCollectionVisible differs: it resolves its address from FxConfigManager, falls back to a
 * fixed address, and puts its arguments in the query string. No state is shared beyond the static
 * keys.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.CollectionConfigInfo;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.CollectionMarketBannerEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.CollectionPreSellRecordEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.CollectionPreSellRecordListEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionDetailListEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleListEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.MarkerClassifyListEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.MarkerClassifySubListEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.MarkerTabListEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.Iterator;

public class CollectionApi {
    /**
     * Reuses a key already defined in HttpRequestType for the simple-list request instead of
     * declaring a new one here.
     */
    static FxConfigKey baseUrlKey = HttpRequestType.userDigitalCollectionSimpleListKey;
    /**
     * Each key below is built from two config names. Most are handed to the request builder
     * through configKey by the matching method, while visibleKey is read directly through
     * FxConfigManager by setCollectionVisible.
     */
    static FxConfigKey visibleKey = new FxConfigKey("api.fx.virtual_shop.user_digital_collection_visible", "show.virtual_shop.url.user_digital_collection_visible");
    static FxConfigKey subscribeRecordsKey = new FxConfigKey("api.fx.virtual_shop.user_product_subscribe_records", "show.virtual_shop.url.user_product_subscribe_records");
    static FxConfigKey userCollectionListKey = new FxConfigKey("api.fx.virtual_shop.user_digital_collection_list", "show.virtual_shop.url.user_digital_collection_list");
    static FxConfigKey marketBannerKey = new FxConfigKey("api.fx.virtual_shop.market_banner_list", "show.virtual_shop.url.market_banner_list");
    static FxConfigKey marketCollectionListKey = new FxConfigKey("api.fx.virtual_shop.market_digital_collection_list", "show.virtual_shop.url.market_digital_collection_list");
    static FxConfigKey commonConfigKey = new FxConfigKey("api.fx.virtual_shop.common_config_info", "show.virtual_shop.url.common_config_info");

    static FxConfigKey categoryDigitalsKey = new FxConfigKey("api.fx.virtual_shop.market_digital_collection_get_category_digitals", "show.virtual_shop.url.market_category_digitals");

    static FxConfigKey categoryTypeListKey = new FxConfigKey("api.fx.virtual_shop.market_digital_collection_category_type_list", "show.virtual_shop.url.market_category_type_list");
    static FxConfigKey marketTabListKey = new FxConfigKey("api.fx.virtual_shop.market_tab_list", "show.virtual_shop.url.market_tab_list");

    /**
     * Single request with the common parameters and the given id; the response is delivered
     * unfiltered.
     */
    public static void getUserCollectionSimpleList(long kugouId, NetworkCallbacks.ObjectCallback<DigitalCollectionSimpleListEntity> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/user/digital/collection/simple/list").configKey(baseUrlKey).prepare().params(ProtocolConstant.getCommonParams()).param("kugouId", Long.valueOf(kugouId)).execute(objectCallback);
    }

    /**
     * All three values are appended to the URL as query parameters, in the order visible,
     * productId, nftDetailList. nftDetailList is passed exactly as the caller gives it. The
     * request is prepared with no common parameters and no configKey, and the response goes to a string
     * callback.
     */
    public static void setCollectionVisible(boolean visible, long productId, String nftDetailList, NetworkCallbacks.BaseStringCallback baseStringCallback) {
        // The address comes from configuration first; TextUtils.isEmpty treats both null and a
        // zero-length value as missing and selects the fixed default.
        String configUrl = FxConfigManager.getInstance().getConfigValue(visibleKey);
        if (TextUtils.isEmpty(configUrl)) {
            configUrl = "https://api.shop.example/fxservice/virtual/shop/user/digital/collection/visible";
        }
        // String.valueOf turns the flag into "true" or "false" before it is appended.
        String url = ImageUrlUtils.appendParam(configUrl, "visible", String.valueOf(visible));
        HttpClientFactory.newDefaultClient().url(ImageUrlUtils.appendParam(ImageUrlUtils.appendParam(url, "productId", String.valueOf(productId)), "nftDetailList", nftDetailList)).prepare().execute(baseStringCallback);
    }

    /**
     * Fetches one page of the user's collections and wraps the caller's callback so the list is
     * pruned in place before it is delivered.
     */
    public static void getUserCollectionList(final long kugouId, final int pageNum, final NetworkCallbacks.ObjectCallback<DigitalCollectionDetailListEntity> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/user/digital/collection/list").configKey(userCollectionListKey).prepare().params(ProtocolConstant.getCommonParams()).param("kugouId", Long.valueOf(kugouId)).param("pageNum", Integer.valueOf(pageNum)).execute(new NetworkCallbacks.ObjectCallback<DigitalCollectionDetailListEntity>() {
            public void onSuccess(DigitalCollectionDetailListEntity digitalCollectionDetailListEntity) {
                // A null response or a null list skips pruning and is still passed to the caller
                // as is, so the caller must cope with null.
                if (digitalCollectionDetailListEntity != null && digitalCollectionDetailListEntity.list != null) {
                    // keep only non-null entries whose type is at most 5
                    Iterator<DigitalCollectionDetailEntity> it = digitalCollectionDetailListEntity.list.iterator();
                    // Removing through the iterator edits the list while walking it without a
                    // ConcurrentModificationException. Example: entries with types 2, 7 and 5 plus
                    // one null entry leave only the entries with types 2 and 5.
                    while (it.hasNext()) {
                        DigitalCollectionDetailEntity next = it.next();
                        if (next == null || next.type > 5) {
                            it.remove();
                        }
                    }
                }
                // Called once per success, after pruning, with the same entity object the response
                // produced.
                objectCallback.onSuccess(digitalCollectionDetailListEntity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Failures are not retried here; the caller sees exactly the code and message the
                // client reported.
                objectCallback.onFail(errorCode, errorMessage);
            }

            @Override
            public void onNetworkError() {
                objectCallback.onNetworkError();
            }

            @Override
            public void onFinish() {
                objectCallback.onFinish();
            }
        });
    }

    public static void getMarketBannerList(NetworkCallbacks.ObjectCallback<CollectionMarketBannerEntity> objectCallback) {
        // Banners need only the common parameters.
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/market/banner/list").configKey(marketBannerKey).prepare().params(ProtocolConstant.getCommonParams()).execute(objectCallback);
    }

    /**
     * Same wrapping and pruning as getUserCollectionList, for a market page chosen by pageNum and
     * tabId; non-success events pass through unchanged.
     */
    public static void getMarketCollectionList(final int pageNum, final int tabId, final NetworkCallbacks.ObjectCallback<CollectionPreSellRecordListEntity> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/market/digital/collection/list").configKey(marketCollectionListKey).prepare().params(ProtocolConstant.getCommonParams()).param("pageNum", Integer.valueOf(pageNum)).param("tabId", Integer.valueOf(tabId)).execute(new NetworkCallbacks.ObjectCallback<CollectionPreSellRecordListEntity>() {
            public void onSuccess(CollectionPreSellRecordListEntity collectionPreSellRecordListEntity) {
                if (collectionPreSellRecordListEntity != null && collectionPreSellRecordListEntity.list != null) {
                    // keep only non-null entries whose type is at most 5
                    Iterator<CollectionPreSellRecordEntity> it = collectionPreSellRecordListEntity.list.iterator();
                    while (it.hasNext()) {
                        CollectionPreSellRecordEntity next = it.next();
                        // Same rule as the user list: a type of 6 or more, or a null entry, is
                        // dropped.
                        if (next == null || next.type > 5) {
                            it.remove();
                        }
                    }
                }
                // The pruned entity, or null, reaches the caller exactly once.
                objectCallback.onSuccess(collectionPreSellRecordListEntity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                objectCallback.onFail(errorCode, errorMessage);
            }

            @Override
            public void onNetworkError() {
                objectCallback.onNetworkError();
            }

            @Override
            public void onFinish() {
                objectCallback.onFinish();
            }
        });
    }

    public static void getMarketTabList(NetworkCallbacks.ObjectCallback<MarkerTabListEntity> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/market/tab/list").configKey(marketTabListKey).prepare().params(ProtocolConstant.getCommonParams()).execute(objectCallback);
    }

    /**
     * Category types are requested per page and tab; the response is passed through without
     * pruning.
     */
    public static void getMarketCategoryTypeList(int pageNum, int tabId, NetworkCallbacks.ObjectCallback<MarkerClassifyListEntity> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/market/digital/collection/categoryType/list").configKey(categoryTypeListKey).prepare().params(ProtocolConstant.getCommonParams()).param("pageNum", Integer.valueOf(pageNum)).param("tabId", Integer.valueOf(tabId)).execute(objectCallback);
    }

    /**
     * The category and its second-level id are sent as separate parameters alongside the page
     * number, and no filtering is applied.
     */
    public static void getMarketCategoryDigitals(int pageNum, int categoryId, int secondCategoryId, NetworkCallbacks.ObjectCallback<MarkerClassifySubListEntity> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/market/digital/collection/getCategoryDigitals").configKey(categoryDigitalsKey).prepare().params(ProtocolConstant.getCommonParams()).param("pageNum", Integer.valueOf(pageNum)).param("categoryId", Integer.valueOf(categoryId)).param("secondCategoryId", Integer.valueOf(secondCategoryId)).execute(objectCallback);
    }

    /**
     * Takes no arguments beyond the common parameters.
     */
    public static void getCommonConfigInfo(NetworkCallbacks.ObjectCallback<CollectionConfigInfo> objectCallback) {
        HttpClientFactory.newDefaultClient().url("https://api.shop.example/fxservice/virtual/shop/common/config/info").configKey(commonConfigKey).prepare().params(ProtocolConstant.getCommonParams()).execute(objectCallback);
    }
}
