package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;

/**
 * Implementations react to a refresh request through onRefresh, and to new hour-rank top data
 * through onHourRankTopUpdate.
 */
public interface ControlListener {
    void onRefresh();

    void onHourRankTopUpdate(boolean isInit, HourRankTopInfoEntity data);
}
