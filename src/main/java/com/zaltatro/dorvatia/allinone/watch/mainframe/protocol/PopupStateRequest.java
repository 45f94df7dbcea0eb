package com.zaltatro.dorvatia.allinone.watch.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the guard popup entrance is on for the signed-in user. The answer is JSON text
 * whose "isPop" says so. The request is tagged with the calling page.
 */
public class PopupStateRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.little_guard.popup_state");

    private final Context context;
    private final Class<?> pageClass;

    public PopupStateRequest(Context context, Class<?> pageClass) {
        this.context = context;
        this.pageClass = pageClass;
    }

    public void execute(NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://gateway.example/platform_business_service/little_guard/popupState")
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(CONFIG_KEY)
                .tag(pageClass)
                .get()
                .request(callback);
    }
}
