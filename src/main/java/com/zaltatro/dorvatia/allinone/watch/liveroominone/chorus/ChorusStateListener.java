package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus;

public interface ChorusStateListener {
    void onChorusEvent(int eventCode, boolean og);
}
