/*
 * Registers the Weibo SDK with the given auth info against the current top activity, creating a
 * new IWBAPI on each call. It does nothing when there is no top activity or the auth info is null.
 */
package com.zaltatro.dorvatia.allinone.provider.share;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboAppRegistrar {
  public static void registerWeiboApp(AuthInfo authInfo) {
    Activity topActivity = AppFacade.getTopActivity();
    if (topActivity != null && authInfo != null) {
      IWBAPI wbAPI = WBAPIFactory.createWBAPI(topActivity);
      wbAPI.registerApp(topActivity, authInfo);
    }

  }
}
