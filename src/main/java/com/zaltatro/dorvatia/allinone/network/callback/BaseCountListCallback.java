package com.zaltatro.dorvatia.allinone.network.callback;

import com.zaltatro.dorvatia.allinone.network.CountListCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Another name of {@link CountListCallback}: a page of a list with the total count, handed to
 * onCountedPageLoaded.
 */
public abstract class BaseCountListCallback<T extends BaseEntity> extends CountListCallback<T> {
    public BaseCountListCallback() {
    }

    public BaseCountListCallback(String countKey, String listKey) {
        super(countKey, listKey);
    }
}
