/*
 * Fetches details for a batch of gifts and returns them as a parsed list through
 * GiftDetailCallback. The static loadGiftDetail sends the global user's id as pid together with
 * the gift ids, target id and room id, then the network callback maps errors to onFail and parses
 * a non-empty body with a Gson type token into GiftListInfo.GiftList items.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.reflect.Type;
import java.util.List;

public class GiftDetailLoadProtocol {

    public interface GiftDetailCallback {
        void onSuccess(List<GiftListInfo.GiftList> list);

        void onFail(Integer errorCode, String errorMessage);
    }

    /**
     * Static, so no instance is needed; a null callback is tolerated and results are then only
     * logged.
     */
    public static void loadGiftDetail(String giftIds, long toKgId, long roomId, final GiftDetailCallback callback) {
        String url = "https://service.example/mfx-gift/cdn/gift/commonBatchGiftList";
        HttpClientFactory.newDefaultClient().url(url).requestType(HttpRequestType.COMMON_BATCH_GIFT_LIST)
                .param("pid", GlobalUser.getKugouId())
                .param("giftIds", giftIds)
                .param("toKgId", toKgId)
                .param("roomId", roomId)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onNetworkError() {
                        // Unlike the batch recommend loader, these logs are not gated on
                        // AppLog.printLog.
                        AppLog.debug("new_fans", "GiftDetailLoadProtocol: onNetworkError: ");
                        // Goes through the overridden onFail below, which forwards code -2 to the
                        // caller.
                        onFail(-2, "onNetworkError");
                    }

                    @Override
                    public void onSuccess(String data) {
                        AppLog.debug("new_fans", "GiftDetailLoadProtocol: onSuccess: ");
                        if (TextUtils.isEmpty(data)) {
                            AppLog.debug("new_fans", "GiftDetailLoadProtocol: onSuccess: data is empty");
                            onFail(-1, "data is empty");
                            return;
                        }
                        // The anonymous TypeToken subclass keeps the generic element type, which a
                        // plain List.class would lose, so the parser can build
                        // GiftListInfo.GiftList objects.
                        Type type = new TypeToken<List<GiftListInfo.GiftList>>() {
                        }.getType();
                        List<GiftListInfo.GiftList> list = JsonUtils.JsonHelper.fromJson(data, type);
                        // Neither the parse nor this callback is wrapped in a try/catch, so an
                        // exception from either propagates to the network layer instead of
                        // becoming onFail.
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        AppLog.debug("new_fans", "GiftDetailLoadProtocol: onFail: errorCode=" + errorCode + " ,errorMessage=" +
                                errorMessage);
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }
                });
    }
}
