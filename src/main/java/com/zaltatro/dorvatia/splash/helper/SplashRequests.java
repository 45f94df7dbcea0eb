/*
 * Wraps three fixed splash endpoints for use within this package. fetchRealTime and fetchCache
 * send the same GET query, which includes the shake setting and the screen width and height; they
 * differ only in request type and URL. reportMessage POSTs a caller-supplied message without shake
 * or screen size. All three hand the result to the given callback.
 */
package com.zaltatro.dorvatia.splash.helper;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

/**
 * Client for the dorvatia splash endpoints. Every request carries the Kugou user id, session token,
 * platform, version code and device.
 */
class SplashRequests {

    /**
     * 实时处理接口
     */
    public void fetchRealTime(ResponseCallback responseCallback) {
        // The shake flag goes out as the integer 1 or 0, while the ids, platform, version and
        // screen size are converted to strings first. The screen size is read when the call is
        // made, so it follows the current screen rather than a cached value.
        HttpClientFactory.newClient()
                .setRequestType(HttpRequestType.SPLASH_REAL_TIME)
                .setUrl("https://fx1.service.example/dorvatia/splash/real_time")
                // 用户 Id
                .addParam("pid", String.valueOf(SessionState.getKugouId()))
                // 用户 token
                .addParam("token", SessionState.getToken())
                // 摇一摇状态
                .addParam("shake", SplashHelper.isShakeEnabled() ? 1 : 0)
                //平台
                .addParam("platform", String.valueOf(DorvatiaRouter.getPlatform()))
                // 版本号
                .addParam("version", String.valueOf(DorvatiaRouter.getVersionCode()))
                //设备型号
                .addParam("device", DeviceUtils.getModel())
                // 屏幕宽度
                .addParam("width", String.valueOf(ScreenUtils.getScreenWidth(DorvatiaRouter.getContext())))
                // 屏幕高度
                .addParam("height", String.valueOf(ScreenUtils.getScreenHeight(DorvatiaRouter.getContext())))
                .build()
                .get(responseCallback);
    }

    /**
     * 获取缓存闪屏资源信息
     */
    public void fetchCache(ResponseCallback responseCallback) {
        // The parameter list must stay in step with fetchRealTime, because the two endpoints are
        // meant to receive the same device and user context.
        HttpClientFactory.newClient()
                .setRequestType(HttpRequestType.SPLASH_CACHE)
                .setUrl("https://fx1.service.example/dorvatia/splash/cache")
                // 用户 Id
                .addParam("pid", String.valueOf(SessionState.getKugouId()))
                // 用户 token
                .addParam("token", SessionState.getToken())
                // 摇一摇状态
                .addParam("shake", SplashHelper.isShakeEnabled() ? 1 : 0)
                //平台
                .addParam("platform", String.valueOf(DorvatiaRouter.getPlatform()))
                // 版本号
                .addParam("version", String.valueOf(DorvatiaRouter.getVersionCode()))
                //设备型号
                .addParam("device", DeviceUtils.getModel())
                // 屏幕宽度
                .addParam("width", String.valueOf(ScreenUtils.getScreenWidth(DorvatiaRouter.getContext())))
                // 屏幕高度
                .addParam("height", String.valueOf(ScreenUtils.getScreenHeight(DorvatiaRouter.getContext())))
                .build()
                .get(responseCallback);
    }


    /**
     * 上报闪屏信息接口
     */
    public void reportMessage(String message, ResponseCallback responseCallback) {
        // Unlike the two fetch calls, this one uses POST and leaves out the shake and screen size
        // parameters. The message is passed on as is under "reportMessage".
        HttpClientFactory.newClient()
                .setRequestType(HttpRequestType.SPLASH_REPORT)
                .setUrl("https://fx1.service.example/dorvatia/splash/report")
                // 用户 Id
                .addParam("pid", String.valueOf(SessionState.getKugouId()))
                // 用户 token
                .addParam("token", SessionState.getToken())
                //平台
                .addParam("platform", String.valueOf(DorvatiaRouter.getPlatform()))
                // 版本号
                .addParam("version", String.valueOf(DorvatiaRouter.getVersionCode()))
                //设备型号
                .addParam("device", DeviceUtils.getModel())
                //上报信息
                .addParam("reportMessage", message)
                .build()
                .post(responseCallback);
    }
}
