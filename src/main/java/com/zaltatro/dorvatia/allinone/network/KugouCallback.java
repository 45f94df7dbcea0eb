package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.network.entity.KugouBaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.KugouCallback}; parsing and failure handling live there.
 */
public abstract class KugouCallback<T extends KugouBaseEntity> extends NetworkCallbacks.KugouCallback<T> {
}
