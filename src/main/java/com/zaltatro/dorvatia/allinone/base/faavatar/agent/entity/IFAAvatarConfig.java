package com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity;

import android.content.Context;

/**
 * What the avatar module asks of the host: a context, which avatar implementation (1 or 2) an
 * avatar type uses, and the performance tier of the device (1 low to 3 high).
 */
public interface IFAAvatarConfig {
    Context getContext();

    int resolveAvatarType(int avatarType);

    int getDeviceTier();
}
