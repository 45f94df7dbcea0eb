package com.zaltatro.yusheng.sdk;

import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;

public class SdkProvider {

    public static MainSdkApi getSdk() {
        // Goes through the service locator on every call; nothing is cached here.
        return ServiceLocator.get(MainSdkApi.class).getInstance();
    }
}
