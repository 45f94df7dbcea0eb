package com.zaltatro.dorvatia.allinone.network.callback;

import com.zaltatro.dorvatia.allinone.network.CountListCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A {@link CountListCallback} whose page (the total under countKey, the items under listKey) goes
 * to onListLoaded.
 */
public abstract class PagedListCallback<T extends BaseEntity> extends CountListCallback<T> {
    public PagedListCallback(String countKey, String listKey) {
        super(countKey, listKey);
    }

    @Override
    public final void onCountedPageLoaded(int total, List<T> list) {
        onListLoaded(total, list);
    }

    public abstract void onListLoaded(int total, List<T> list);
}
