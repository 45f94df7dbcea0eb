package com.zaltatro.dorvatia.virtualavatar.event;

import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;

/**
 * Posted when the avatar a user last used has been picked from the decorate list (data may be
 * null: no saved avatar to apply).
 */
public class VirtualAvatarEvent {
    public final VirtualAvatarDecorateEntity.VirtualAvatarSaveData data;

    public VirtualAvatarEvent(VirtualAvatarDecorateEntity.VirtualAvatarSaveData data) {
        this.data = data;
    }
}
