package com.zaltatro.dorvatia.allinone.watch.connectmic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicHeartBeatEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The heartbeat of a connection, sent by the viewer on the mic (role 1) and by the star (role 2)
 * each interval of the config: whether the sender pushes its stream and the sender's mic flag
 * (the viewer's mic enabled, the star's mic released). The reply is parsed here, so a caller's raw
 * ObjectCallback gets the ConnectMicHeartBeatEntity too.
 */
public class ConnectMicHeartBeatManager extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_heartbeat");

    public ConnectMicHeartBeatManager(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void sendHeartBeat(long kugouId, int roomId, int role, int pushing, boolean micFlag,
                              final NetworkCallbacks.ObjectCallback<ConnectMicHeartBeatEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", kugouId);
            params.put("roomId", roomId);
            params.put("role", role);
            params.put("push", pushing);
            params.put("micFlag", micFlag ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, new NetworkCallbacks.ObjectCallback<ConnectMicHeartBeatEntity>() {
            @Override
            public Class<ConnectMicHeartBeatEntity> getObjectClass() {
                return ConnectMicHeartBeatEntity.class;
            }

            @Override
            public void onSuccess(ConnectMicHeartBeatEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
