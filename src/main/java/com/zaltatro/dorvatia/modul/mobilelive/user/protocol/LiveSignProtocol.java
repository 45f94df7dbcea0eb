/*
 * Each static call builds a request bound to the application context from AppFacade and to an
 * optional activity class. requestLiveSign sends the account fields as a GET. submitSign adds a
 * status and sends a POST. Both hand the answer to the caller's string callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live agreement the star signs before the first live: requestLiveSign loads it, submitSign
 * sends the star's answer. A request is dropped when the given activity class is destroyed.
 */
public class LiveSignProtocol extends BaseHttpRequest {
    private static final FxConfigKey QUERY_URL_KEY = new FxConfigKey("LIVE_SIGN_QUERY");
    private static final FxConfigKey SUBMIT_URL_KEY = new FxConfigKey("LIVE_SIGN_SUBMIT");

    /**
     * The class only, not an activity instance, so the request object keeps no page alive.
     */
    private final Class<? extends Activity> bindActivity;

    public LiveSignProtocol(Context context, Class<? extends Activity> bindActivity) {
        super(context);
        this.bindActivity = bindActivity;
        setNeedBaseUrl(false);
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        // A null bindActivity falls back to the base class's answer, so passing null keeps the
        // default cancel behaviour. Any given class replaces it.
        return bindActivity != null ? bindActivity : super.cancelWhenActivityDestroy();
    }

    public static void requestLiveSign(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> bindActivity) {
        // The application context is used rather than the caller's, so callers pass only the
        // activity class they are tied to.
        LiveSignProtocol protocol = new LiveSignProtocol(AppFacade.getContext(), bindActivity);
        protocol.requestGet(protocol.getConfigUrl(QUERY_URL_KEY), buildParams(), callback);
    }

    public static void submitSign(int status, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> bindActivity) {
        JSONObject params = buildParams();
        try {
            // status is sent as the int it was given; nothing here checks or maps its value.
            params.put("status", status);
        } catch (JSONException e) {
            // A failed put prints the trace, and the POST is still sent without status.
            e.printStackTrace();
        }
        LiveSignProtocol protocol = new LiveSignProtocol(AppFacade.getContext(), bindActivity);
        protocol.requestPost(protocol.getConfigUrl(SUBMIT_URL_KEY), params, callback);
    }

    private static JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
