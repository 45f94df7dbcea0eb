package com.zaltatro.dorvatia.modul.mobilelive.kucard.api;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarConfigEntity;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarOrderEntity;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarOrderHistoryTotal;

/**
 * The star's ku card requests: the offer of cards, the order of one and the orders made so far.
 * Answers are parsed here into KuCardStarConfigEntity / KuCardStarOrderEntity /
 * KuCardStarOrderHistoryTotal, so the callback may be raw; requests are tagged with the caller's
 * class.
 */
public class KuCardApi {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void getStarConfig(Class<?> tag, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/kucard/starConfig")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setTag(tag)
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.star_config"))
                .execute(new Forward<KuCardStarConfigEntity>(callback) {
                });
    }

    /** Orders the card of cardType for the star of room roomId; source names the page it came from. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void orderCard(Class<?> tag, int cardType, String source, long roomId, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/kucard/starOrder")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", roomId)
                .addParam("cardType", cardType)
                .addParam("source", source)
                .usePost()
                .setTag(tag)
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.star_order"))
                .execute(new Forward<KuCardStarOrderEntity>(callback) {
                });
    }

    /**
     * The star's ku card orders: type 0 the orders the star made, 1 the cards viewers gave the
     * star; mode is the page that asks (0 the live room panel, 1 the history page).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void getOrderHistory(Class<?> tag, int type, int mode, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/star/kucard/starOrderHistory")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("type", type)
                .addParam("mode", mode)
                .useGetMethod()
                .setTag(tag)
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.star_order_history"))
                .execute(new Forward<KuCardStarOrderHistoryTotal>(callback) {
                });
    }

    /** Hands the parsed answer and each outcome on to the caller's callback. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private abstract static class Forward<T extends com.zaltatro.dorvatia.allinone.common.base.BaseEntity> extends NetworkCallbacks.ObjectCallback<T> {
        private final NetworkCallbacks.ObjectCallback callback;

        Forward(NetworkCallbacks.ObjectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T entity) {
            if (callback != null) {
                callback.onSuccess(entity);
            }
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            if (callback != null) {
                callback.onFail(errorCode, errorMessage);
            }
        }

        @Override
        public void onNetworkError() {
            if (callback != null) {
                callback.onNetworkError();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
