package com.zaltatro.dorvatia.allinone.watch.guard.listener;

import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardListEntity;

/**
 * A guard listener: hears the star's guard list and the little-guard count once they are loaded
 * (the user card implements it to show the count).
 */
public interface GuardCallback {
    void onGuardInfoLoaded(GuardListEntity guardListEntity, LittleGuardCountEntity littleGuardCountEntity);
}
