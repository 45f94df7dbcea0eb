package com.zaltatro.dorvatia.modul.starlive;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartReport;

/**
 * 星人开播上报
 */

public class StarOpenLiveReporter implements LiveStartReport {

    private static class InstanceHolder {
        private static final StarOpenLiveReporter instance = new StarOpenLiveReporter();
    }

    private StarOpenLiveReporter() {
    }

    public static StarOpenLiveReporter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void reportStarLive(String error, String errorDetail, int startChannel) {
        ApmDataEnum.APM_STAR_OPEN_LIVE.startRate(false);
        ApmDataEnum.APM_STAR_OPEN_LIVE.addError(error, errorDetail, startChannel);
        ApmDataEnum.APM_STAR_OPEN_LIVE.addParams("",  MobileLiveStaticCache.isMicLocked() ? "absstar": "normal");
        ApmDataEnum.APM_STAR_OPEN_LIVE.end();
    }

    public void reportSuccess() {
        ApmDataEnum.APM_STAR_OPEN_LIVE.startRate(true);
        ApmDataEnum.APM_STAR_OPEN_LIVE.addParams("",  MobileLiveStaticCache.isMicLocked() ? "absstar": "normal");
        ApmDataEnum.APM_STAR_OPEN_LIVE.end();
    }
}
