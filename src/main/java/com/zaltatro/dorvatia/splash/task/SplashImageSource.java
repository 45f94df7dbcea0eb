/*
 * Holder for the single splash entity chosen for display. It also exposes the status and result of
 * a task looked up by task type, plus an exposure reporter.
 */
package com.zaltatro.dorvatia.splash.task;

import com.zaltatro.dorvatia.splash.entity.GdtSplashAd;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;

public interface SplashImageSource extends DataHolder<ISplashImageEntity> {
    int getRealTimeResult(int taskType);
    int getRealTimeStatus(int taskType);
    GdtSplashAd getExposureReporter();
}
