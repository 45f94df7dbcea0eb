/*
 * Pairs an offline-host entrance with a callback-host list so both can be passed as one object;
 * both fields are null until assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;

public class OfflineStarEntranceEntityWrap implements BaseEntity {
    public OfflineStarEntranceEntity mOfflineStarEntranceEntity;
    public CallbackStarListEntity mCallbackStarListEntity;
}
