package com.zaltatro.dorvatia.liveapi.publish;

/**
 * Listens to the dynamic (feed post) editor; told when the chosen video is removed. It is also the
 * page the chosen video is published from.
 */
public interface DynamicEditListener extends PublishHost {

    void onVideoRemoved();
}
