package com.zaltatro.common.base;

/**
 * Hears an event of the activity it was made for (kuqun's ActivityHolder implements it).
 */
public interface ActivityEventListener {

    void onActivityEvent();
}
