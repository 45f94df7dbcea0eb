package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

import android.graphics.Rect;

/**
 * Hears the hand gesture engine: where a hand is, the animation a gesture starts and stops, and
 * the statistics it reports.
 */
public interface GestureListener {
    void onHandInfo(Rect rect, int handId, int type, int key);

    void onStartAnimation(String filePath);

    void onStopAnimation(boolean loop);

    void onSendStatistics(int command, String info);
}
