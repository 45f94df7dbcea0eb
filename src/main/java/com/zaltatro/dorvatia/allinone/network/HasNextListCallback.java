package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.HasNextListCallback}; parsing and failure handling live there.
 */
public abstract class HasNextListCallback<T extends BaseEntity> extends NetworkCallbacks.HasNextListCallback<T> {
    public HasNextListCallback() {
    }

    public HasNextListCallback(String hasNextKey, String listKey) {
        super(hasNextKey, listKey);
    }
}
