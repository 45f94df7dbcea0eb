package com.zaltatro.dorvatia.allinone.network;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Top-level name of {@link NetworkCallbacks.ListCallback}; parsing and failure handling live there.
 */
public abstract class ListCallback<T extends BaseEntity> extends NetworkCallbacks.ListCallback<T> {
}
