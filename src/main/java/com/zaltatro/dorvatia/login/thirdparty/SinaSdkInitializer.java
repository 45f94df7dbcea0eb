package com.zaltatro.dorvatia.login.thirdparty;

import android.content.Context;
import android.util.Log;

import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkConfig;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class SinaSdkInitializer {
    public static void init(Context context) {
        Log.d("SinaSdkUtil", "initWeiboSdk");
        try {
            AuthInfo authInfo = new AuthInfo(context,ThirdPartyKeys.sinaAppKey, ThirdPartyKeys.sinaScope, ThirdPartyKeys.sinaRedirectUrl);
            IWBAPI wbApi = WBAPIFactory.createWBAPI(context);
            SdkConfig config = new SdkConfig();
            // The app is registered with both the user-agreement flag and the Wi-Fi info flag set
            // to false.
            config.setUserAgree(false);
            config.setUserAgreeWifiInfo(false);
            wbApi.registerApp(context, authInfo, null, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
