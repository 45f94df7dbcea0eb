/*
 * Gives list pages access to a video play controller and an auto refresh scheduler, returned by
 * getAutoPlayHelper.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshScheduler;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;

/**
 * 描述：视频播放接口
 */
public interface VideoPlayHost {
    ListVideoPlayController getVideoPlayController();

    AutoRefreshScheduler getAutoPlayHelper();
}
