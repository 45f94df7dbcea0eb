/*
 * Holds the state of one third-party splash ad built on TGSplashAD: the ad object, its
 * SplashOrder, and loaded, valid, showing and exposure flags that outside callers set. A
 * SplashListenerDispatcher created with each instance reports click and exposure to the ad system
 * and to StatisticsEvents, and reports skip to StatisticsEvents only. Extra TGSplashAdListenerV2
 * listeners join that dispatcher through setAdListener. isSplashReady combines the flags, and
 * reset prepares the instance for reuse.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.ad.splash.SplashAdListenerAdapter;
import com.zaltatro.dorvatia.ad.splash.SplashListenerDispatcher;
import com.zaltatro.dorvatia.ad.splash.SplashLoadParams;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.qq.e.tg.splash.SplashOrder;
import com.qq.e.tg.splash.TGSplashAD;
import com.qq.e.tg.splash.TGSplashAdListenerV2;

/**
 * 广告实体类
 */
public class GdtSplashAd {
    private String requestId = "";
    //广告标识ID
    private final int splashId = SplashLoadParams.splashType;

    public String getRequestId() {
        if (TextUtils.isEmpty(requestId)) {
            requestId = AdSysEntity.generateRequestId();
        }
        return requestId;
    }

    public GdtSplashAd() {

    }

    /**
     * Field initializers run in declaration order before the constructor body, so splashId is
     * already set when these callbacks fire; the request id is created on the first click or
     * exposure if it does not exist yet.
     */
    private final SplashListenerDispatcher adProxy = new SplashListenerDispatcher(new SplashAdListenerAdapter() {
        @Override
        public void onADClicked() {
            //点击上报
            SplashHelper.reportAdSysEvent("click", new AdSysEntity(splashId, getRequestId(), ""));
            StatisticsEvents.onEvent(DorvatiaRouter.getContext(), "fx_mobile_splash_click", "", splashId + "", "");
        }

        @Override
        public void onADExposure() {
            //曝光上报
            SplashHelper.reportAdSysEvent("expose", new AdSysEntity(splashId, getRequestId(), ""));
            StatisticsEvents.onEvent(DorvatiaRouter.getContext(), "fx_mobile_splash_show", "", splashId + "", "");
        }

        @Override
        public void onADSkip() {
            //跳过上报
            StatisticsEvents.onEvent(DorvatiaRouter.getContext(), "fx_mobile_splash_skip", "", splashId + "", "");
        }
    });

    public SplashListenerDispatcher getAdProxy() {
        return adProxy;
    }

    /**
     * Adds to the dispatcher's listeners rather than replacing them; reset removes them all.
     */
    public void setAdListener(TGSplashAdListenerV2 adListener) {
        if (adProxy != null) {
            adProxy.addListener(adListener);
        }
    }

    //广点通闪屏
    private TGSplashAD splashAd;

    public void setSplashAd(TGSplashAD splashAd) {
        this.splashAd = splashAd;
    }

    public TGSplashAD getSplashAd() {
        return splashAd;
    }

    //广点通联盟订单
    private SplashOrder splashOrder;

    /**
     * Built lazily from the application and the configured game id; a value passed to
     * setSplashOrder is returned instead, and setting null makes the next read build a fresh one.
     */
    public SplashOrder getSplashOrder() {
        if (splashOrder == null) {
            splashOrder = new SplashOrder(AppFacade.getApplication(),
                    AppConfig.getQqGameId()
            );
        }
        return splashOrder;
    }

    public void setSplashOrder(SplashOrder order) {
        this.splashOrder = order;
    }

    //网关是否让广点通曝光
    private boolean exposureGdt;

    public void setExposureGdt(boolean exposureGdt) {
        this.exposureGdt = exposureGdt;
    }

    public boolean isExposureGdt() {
        return exposureGdt;
    }

    //广点通加载状态
    private boolean loaded;

    //广告是否有效
    private boolean valid;

    /**
     * After reset this is false because splashAd is null and valid is false, until setSplashAd and
     * setValid(true) are called again.
     */
    public boolean isSplashReady() {
        return loaded && splashAd != null && isValid();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * loaded, the order, the exposure flag and the request id are left as they are; only showing,
     * valid, the listeners and the ad object are cleared.
     */
    public void reset() {
        showing = false;
        valid = false;
        if (null != adProxy) {
            adProxy.clearListeners();
        }
        splashAd = null;
    }

    //广告显示时长级别
    public int getDisplayDuration() {
        return RemoteConfig.getGdtAdLevel();
    }

    //广告是否正在展示
    private boolean showing;
}
