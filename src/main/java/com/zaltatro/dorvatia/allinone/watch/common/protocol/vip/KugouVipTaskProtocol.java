/*
 * Posts the app id and the signed-in user's token and id to the config-named vip task url. The
 * answer is parsed as KugouVipTaskEntity and relayed to the caller's untyped callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.vip;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kugouvip.entity.KugouVipTaskEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the partner-app vip task of the user (first login, task taken).
 */
public class KugouVipTaskProtocol extends BaseHttpRequest {
    /**
     * Names the config entry whose url getConfigUrl resolves.
     */
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.kugouvip.vip_task");

    public KugouVipTaskProtocol(Context context) {
        super(context);
        // The resolved config url is used as is, with no base url put in front of it.
        setNeedBaseUrl(false);
    }

    /**
     * The answer is parsed as {@link KugouVipTaskEntity} here, so callback may be a raw ObjectCallback.
     */
    public void request(final NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The anonymous callback's type argument decides what the answer is parsed into. The outer
        // raw callback gets that entity as a BaseEntity.
        requestPost(getConfigUrl(CONFIG_KEY), params, new NetworkCallbacks.ObjectCallback<KugouVipTaskEntity>() {
            @Override
            public void onSuccess(KugouVipTaskEntity entity) {
                // A null callback still sends the request; the answer is simply dropped.
                if (callback != null) {
                    callback.onSuccess((BaseEntity) entity);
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
