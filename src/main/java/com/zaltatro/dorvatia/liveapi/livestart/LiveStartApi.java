package com.zaltatro.dorvatia.liveapi.livestart;

import android.app.Activity;

/**
 * 开播
 */

public interface LiveStartApi {
    /**
     * 资质申请开播
     */

    OpenLiveHandler getOpenLiveHandler(
            Activity activity , StartLiveType startLiveType);


    /**
     * 语音连麦
     */

    LiveLinkHelper getLiveLinkHelper(Activity activity);


    /**
     * 双排开播
     */
    LiveStartBridge getDoubleStreamHelper();


    /**
     * 开播进场统计
     */
    LiveStartReport getStarLiveReport();

}
