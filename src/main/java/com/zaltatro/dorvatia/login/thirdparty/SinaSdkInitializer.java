/*
 * Registers the app with the Weibo SDK, using an AuthInfo built from the three Weibo values in
 * ThirdPartyKeys. Any Exception is printed and swallowed, so the caller is not told when
 * registration fails.
 */
package com.zaltatro.dorvatia.login.thirdparty;

import android.content.Context;
import android.util.Log;

import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class SinaSdkInitializer {
    public static void init(Context context) {
        Log.d("SinaSdkUtil", "initWeiboSdk");
        try {
            // The arguments are passed in this order: context, sinaAppKey, sinaScope,
            // sinaRedirectUrl.
            AuthInfo authInfo = new AuthInfo(context,ThirdPartyKeys.sinaAppKey, ThirdPartyKeys.sinaScope, ThirdPartyKeys.sinaRedirectUrl);
            IWBAPI wbApi = WBAPIFactory.createWBAPI(context);
            // The served SDK has no user-agreement or Wi-Fi info flags to pass.
            wbApi.registerApp(context, authInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
