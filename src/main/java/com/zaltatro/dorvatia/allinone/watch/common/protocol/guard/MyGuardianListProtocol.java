package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.FxCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guards of the user userId: those the user opened for stars, or with guardMe the users who
 * guard the user (a star). The answer is the list of MyGuardianEntity.GuardianItem. refresh is the
 * caller's reload flag; answers are not cached here.
 */
public class MyGuardianListProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey MY_GUARDIAN_LIST = new FxConfigKey("MY_GUARDIAN_LIST");

    private Class<? extends Activity> cancelKey;

    public MyGuardianListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return MY_GUARDIAN_LIST;
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return cancelKey;
    }

    public void request(Class<? extends Activity> cancelKey, boolean refresh, boolean guardMe, long userId, BeanCallback callback) {
        this.cancelKey = cancelKey;
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("guardMe", guardMe ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, FxCallbacks.forward(callback));
    }
}
