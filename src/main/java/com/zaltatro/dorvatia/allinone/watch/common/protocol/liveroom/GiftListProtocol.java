package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the gift list of the gift store. The url is the value of the config entry
 * {@link #GIFT_LIST} (no built-in url); the answer's data goes to the callback as text, or parsed
 * into a list by {@link Callback}.
 */
public class GiftListProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the gift list. */
    public static final FxConfigKey GIFT_LIST = new FxConfigKey("GIFT_LIST");

    public GiftListProtocol(Context context) {
        super(context);
        // The url from the config is complete.
        setNeedBaseUrl(false);
    }

    /**
     * The whole gift list (categories and gifts, a GiftListInfo). isCache: a cached answer may
     * serve.
     */
    public void request(boolean isCache, NetworkCallbacks.BaseStringCallback callback) {
        requestList(isCache, buildParams(), callback);
    }

    /**
     * The gifts of the given type (1: the gifts the user holds in the storehouse) for the room
     * roomId of the star starKugouId; the data is a list of GiftListInfo.GiftList.
     */
    public void request(int type, boolean isCache, int roomId, long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("type", type);
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestList(isCache, params, callback);
    }

    /** Standard params and the app identity (1 in the Dorvatia app, 2 in another host). */
    protected JSONObject buildParams() {
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("appIdentity", AppRuntime.isDorvatiaApp() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** A GET to the url configured under getConfigKey(), or getDefaultUrl() when the config names none. */
    protected void requestList(boolean isCache, JSONObject params, NetworkCallbacks.BaseStringCallback callback) {
        String url = getConfigUrl(getConfigKey());
        if (TextUtils.isEmpty(url)) {
            url = getDefaultUrl();
        }
        newBuilder(url).useCache(isCache).get().params(params).execute(callback);
    }

    /** The url used when the config names none; none by default. */
    protected String getDefaultUrl() {
        return null;
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GIFT_LIST;
    }

    /**
     * Gets the data of a list answer parsed into entities of the type argument T.
     */
    public abstract static class Callback<T extends BaseEntity> extends NetworkCallbacks.ListCallback<T> {

        @Override
        public void onDataParsed(List<T> list) {
            onSuccess(list);
        }

        public abstract void onSuccess(List<T> list);
    }
}
