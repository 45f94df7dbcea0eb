package com.zaltatro.dorvatia.allinone.watch.mobilelive.common;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusController;

/**
 * 合唱回调
 */
public interface ChorusCallback {
    ChorusController getChorusInfo();

    boolean isChorusEnabled();

    void onChorusUpdate(boolean firstInChorus, String id, int duration);
}
