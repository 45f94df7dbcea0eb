/*
 * Contract for one parcelable splash item. It covers remote image and video paths with writable
 * local cache paths, start and end times, level, click and jump settings, and callbacks for when
 * the splash is shown, skipped or clicked. SplashImageTask writes the local video path after it
 * downloads the video or finds a cached copy.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.content.Context;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public interface ISplashImageEntity extends Parcelable, BaseEntity {
    String getImagePath();

    String getLocalFilePath();

    void setLocalFilePath(String localFilePath);

    String getVideoPath();

    String getLocalVideoFilePath();

    void setLocalVideoFilePath(String localVideoFilePath);

    String getImageURL();

    long getSplashId();

    boolean isDefault();

    void handleSplashClickEvent(Context context);

    void onSplashSkip(Context context);

    void onSplashViewShow(Context context);

    boolean isClickable();

    int getTriggerType();

    String getJumpUrl();

    long getStartTime();

    long getEndTime();

    int getLevel();

    List<FxRecommendInfo> getFxRecommendInfos();

    int getFloatSpace();

    String getCrossBandText();

    long getShowTime();
}
