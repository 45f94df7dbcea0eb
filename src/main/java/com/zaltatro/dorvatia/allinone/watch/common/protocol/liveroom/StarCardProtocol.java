/*
 * Fetches a star's card with a GET built on the core HTTP client. The request carries the fixed
 * url, the app id and the kugouId as params, and the caller's Activity class as reference key when
 * the context is an Activity. A StarCard-typed callback relays each outcome, onFinish included, to
 * the caller's raw callback and skips it when that callback is null.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarCard;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The card of a star (room id, nickname, logo, levels, counts) by kugouId. The answer is parsed
 * here into a StarCard, so callers may hand in an ObjectCallback of any type argument.
 */
public class StarCardProtocol {

    private static final String URL = "https://api.example/fxservice/liveroom/starCard";

    /**
     * Used only to pick the reference key; a context that is not an Activity, such as the
     * application, gives null.
     */
    private final Context context;

    public StarCardProtocol(Context context) {
        this.context = context;
    }

    public void request(long kugouId, NetworkCallbacks.ObjectCallback callback) {
        // Both entry points share this one path.
        fetchStarCard(kugouId, callback);
    }

    /**
     * Unchecked because the raw callback receives a StarCard whatever its declared type argument,
     * so a caller typed for another class gets a ClassCastException when it uses the value.
     */
    @SuppressWarnings("unchecked")
    public void fetchStarCard(long kugouId, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .referenceKey(context instanceof Activity ? context.getClass() : null)
                .param("appid", AppFacade.getAppId())
                .param("kugouId", kugouId)
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<StarCard>() {
                    @Override
                    public void onSuccess(StarCard card) {
                        if (callback != null) {
                            callback.onSuccess(card);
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
                        if (callback != null) {
                            // Forwarded as well, so the caller's onFinish hook runs for this
                            // request too.
                            callback.onFinish();
                        }
                    }
                });
    }
}
