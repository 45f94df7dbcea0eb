package com.zaltatro.dorvatia.liveapi.publish;

/**
 * Listens to the dynamic (feed post) editor; told when the chosen video is removed.
 */
public interface DynamicEditListener {

    void onVideoRemoved();
}
