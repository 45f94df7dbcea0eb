package com.zaltatro.dorvatia.allinone.recharge.request;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the current user has recharged before and may get the recharge gift bag. The
 * request is bound to the page class given, so it is dropped with that page.
 */
public class RechargeStateRequest {
    private final Context context;
    private final Class<? extends Activity> pageClass;

    public RechargeStateRequest(Context context, Class<? extends Activity> pageClass) {
        this.context = context;
        this.pageClass = pageClass;
    }

    public void send(ObjectCallback<RechargeStateEvent> callback) {
        HttpClientFactory.newRequest()
                .url("https://fx1.service.zaltatro.com/recharge/api/v1/getRechargeState")
                .configKey(new FxConfigKey("api.fx.recharge_get_recharge_state"))
                .param("kugouId", GlobalUser.getKugouId())
                .activityClass(pageClass)
                .get()
                .execute(callback);
    }
}
