package com.zaltatro.yusheng.sdk;

import com.zaltatro.dorvatia.allinone.sdk.main.core.SdkInstance;
import com.zaltatro.yusheng.base.AppHelper;

public class SdkProvider {

    public static SdkInstance getSdk() {
        // Goes through the navigator on every call; nothing is cached here.
        return AppHelper.getNavigator().getSdk();
    }
}
