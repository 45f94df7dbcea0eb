/*
 * Fetches the anchor's pending home-page notification with a GET that carries the app id and the
 * user's id and token. A typed inner callback parses the reply as AnchorNotificationInfoEntity and
 * relays each outcome unchanged to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.AnchorNotificationInfoEntity;

/**
 * Asks for the notification pending for the anchor on the home page. The callback is typed by
 * the caller's choice, so the answer is parsed here as AnchorNotificationInfoEntity and handed on;
 * failures and network errors are passed through.
 */
public class AnchorNotificationProtocol {

    /**
     * Only its class is used, as the request's reference key. A null context sends no key.
     */
    private final Context context;

    public AnchorNotificationProtocol(Context context) {
        this.context = context;
    }

    /**
     * callback is raw so any ObjectCallback can be passed, which is why raw and unchecked warnings
     * are suppressed around the forwarding calls.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void request(final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/mainframe/anchor/getNotification")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.mainframe.anchor.get_notification"))
                .referenceKey(context != null ? context.getClass() : null)
                .requestEntity(new NetworkCallbacks.ObjectCallback<AnchorNotificationInfoEntity>() {
                    @Override
                    public void onSuccess(AnchorNotificationInfoEntity entity) {
                        // Each forward checks for null, so a null callback lets the request run
                        // with its outcome dropped.
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
