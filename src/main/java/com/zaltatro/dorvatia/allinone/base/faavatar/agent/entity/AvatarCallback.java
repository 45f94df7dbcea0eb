package com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity;

/**
 * Hears how an avatar operation (engine start, sticker change) ended: a result code, negative
 * on failure.
 */
public interface AvatarCallback {
    void onResult(int code);
}
