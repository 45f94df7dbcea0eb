/*
 * Asks the server how many coupons of one type a user holds and hands the raw answer to the
 * caller's string callback. The query carries the user id, the coupon type, the current user's
 * token and id, and the app id. The endpoint comes from remote config, with a fixed address as
 * fallback. The context serves only to tag the request with its Activity class.
 */
package com.zaltatro.dorvatia.allinone.watch.coupon.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how many song-ticket coupons of a type the user holds; the callback gets the answer as
 * JSON text (num, tips, useTips).
 */
public class CouponNumProtocol {

    private final Context context;

    public CouponNumProtocol(Context context) {
        this.context = context;
    }

    /**
     * Each call builds its own parameters, looks up the URL and starts a new GET, so calls share
     * no state. If filling the parameters fails, the stack trace is printed and the request still
     * goes out with the keys set so far.
     */
    public void requestCouponNum(long userId, int type, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject pm = new JSONObject();
        try {
            pm.put("userId", userId);
            pm.put("type", type);
            pm.put("token", GlobalUser.getToken());
            pm.put("pid", GlobalUser.getKugouId());
            pm.put("appid", AppConstants.APP_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is read from config on every call, so a changed config value applies from the
        // next request. A null or empty value falls back to the fixed address below.
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.COUPON_NUM);
        if (TextUtils.isEmpty(url)) {
            url = "https://api.example/vodcenter/coupon/couponNum";
        }
        // The page class is the Activity's class, or null when the context is not an Activity (an
        // application context, for example).
        HttpClientFactory.newDefaultClient().setUrl(url).get()
                .setParams(pm).setPageClass(
                ((context instanceof Activity) ? ((Activity) context).getClass() : null))
                .setConfigKey(HttpRequestType.COUPON_NUM).execute(callback);
    }
}
