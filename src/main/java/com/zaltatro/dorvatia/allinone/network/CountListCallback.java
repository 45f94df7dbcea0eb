package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.CountListCallback}; parsing and failure handling live there.
 */
public abstract class CountListCallback<T extends BaseEntity> extends NetworkCallbacks.CountListCallback<T> {
    public CountListCallback() {
    }

    public CountListCallback(String countKey, String listKey) {
        super(countKey, listKey);
    }
}
