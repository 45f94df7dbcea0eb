package com.zaltatro.dorvatia.allinone.watch.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Signs the signed-in user in for the day as a bean fan. The answer is JSON text whose "isPop"
 * says whether the bean fans popup should show. The request is tagged with the calling page, so
 * it goes away with that page.
 */
public class BeanFansSignProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.beanfans.sign");

    private final Context context;
    private final Class<?> pageClass;

    public BeanFansSignProtocol(Context context, Class<?> pageClass) {
        this.context = context;
        this.pageClass = pageClass;
    }

    public void request(StringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://gateway.example/platform_business_service/beanFans/sign")
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(CONFIG_KEY)
                .tag(pageClass)
                .get()
                .request(callback);
    }
}
