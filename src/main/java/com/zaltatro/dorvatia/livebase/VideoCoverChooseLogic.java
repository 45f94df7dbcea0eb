package com.zaltatro.dorvatia.livebase;

/**
 * Told when the video cover choice (opus list check, cover page) has finished its work.
 */
public interface VideoCoverChooseLogic {

    void onProcessFinish();
}
