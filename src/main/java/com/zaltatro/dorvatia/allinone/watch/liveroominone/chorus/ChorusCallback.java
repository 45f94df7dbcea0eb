package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus;

public interface ChorusCallback {
    void onChorusError(String message, int errorCode);

    void onChorusFinished();
}
