package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.QuerySVipPacketEntity;

import org.json.JSONObject;

/**
 * Asks whether an SVIP rose packet waits for the logged-in user; the answer is parsed into a
 * {@link QuerySVipPacketEntity} and handed to the caller's callback.
 */
public class QuerySVipPacketProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the SVIP packet query. */
    public static final FxConfigKey QUERY_SVIP_PACKET = new FxConfigKey("QUERY_SVIP_PACKET");

    public QuerySVipPacketProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return QUERY_SVIP_PACKET;
    }

    public void request(final NetworkCallbacks.ObjectCallback callback) {
        requestPost("", new JSONObject(), new NetworkCallbacks.ObjectCallback<QuerySVipPacketEntity>() {
            @Override
            public void onSuccess(QuerySVipPacketEntity entity) {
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
        });
    }
}
