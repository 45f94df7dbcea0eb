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
 * The guard action of the current user in the room of the star starKugouId: whether a guard
 * promotion popup is to be shown, and what it shows (GuardActionEntity).
 */
public class GuardActionRequest extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey GUARD_ACTION = new FxConfigKey("GUARD_ACTION");

    private final Class<? extends Activity> cancelKey;

    public GuardActionRequest(Context context) {
        super(context);
        this.cancelKey = context instanceof Activity ? ((Activity) context).getClass() : null;
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GUARD_ACTION;
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return cancelKey;
    }

    public void request(long starKugouId, BeanCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, FxCallbacks.forward(callback));
    }
}
