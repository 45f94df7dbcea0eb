package com.zaltatro.dorvatia.allinone.watch.guard.listener;

import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;

/**
 * Hears the guard list of the room's star as the guard entrance loads it. The loaded list and a
 * count change must be handled; the request steps, the space-marines count (kucy rooms) and the
 * entrance and list state changes only concern the listeners that show them.
 */
public interface GuardEntranceListener {

    void onGuardListLoaded(GuardListEntity userGuardList, LittleGuardCountEntity littleGuardCountEntity);

    void onGuardCountChanged(int newCount);

    default void onRequestStart() {
    }

    default void onRequestFinish() {
    }

    default void onRequestFail() {
    }

    default void onSpaceMarinesLoaded(KucySpaceMarinesMemberEntity spaceMember) {
    }

    /** The guard entrance became visible. */
    default void onGuardEntranceShow() {
    }

    /** The guard entrance was hidden. */
    default void onGuardEntranceHide() {
    }

    /** The loaded guard list has no one in it. */
    default void onGuardListEmpty() {
    }

    /** The guard list was dropped, e.g. when the room changes. */
    default void onGuardListReset() {
    }
}
