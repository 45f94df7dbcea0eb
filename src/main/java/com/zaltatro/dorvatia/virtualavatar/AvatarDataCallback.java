package com.zaltatro.dorvatia.virtualavatar;

/**
 * Told when loading an avatar's data starts and when it has ended.
 */
public interface AvatarDataCallback {

    void onStart();

    void onEnd();
}
