/*
 * Collects pages of category items loaded over the network into one list that grows from page to
 * page. loadCategory links the given callback back to this holder and then sends the request
 * through either the regular path or the alternative one. When a page arrives, the callback's
 * onPageLoaded calls appendItems. appendItems resets the list on a first page and appends to it
 * otherwise. getItems reads the same list, so callers see every page gathered since the last first
 * page or clearItems call.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryDataHolder<T extends BaseEntity> {
    /**
     * getItems returns this list itself, so later appends and clears show up in what callers
     * already hold.
     */
    private List<T> items = new ArrayList();

    public List<T> getItems() {
        return this.items;
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * A null page is ignored and leaves the collected items unchanged.
     */
    protected void appendItems(LoadCategoryBO loadCategoryBO, List<T> list) {
        if (list != null) {
            // A first page replaces the items collected so far
            if (loadCategoryBO.getPageItem().isFirstPage()) {
                this.items.clear();
            }
            this.items.addAll(list);
        }
    }

    public void loadCategory(RequestBuilder requestBuilder, boolean alternative, LoadCategoryListener.LoadCategoryCallback<T> loadCategoryCallback) {
        // This must happen before the request is sent, so that loaded pages can reach appendItems.
        loadCategoryCallback.setDataHolder(this);
        BaseStringCallback callback = new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                loadCategoryCallback.onSuccess(response);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loadCategoryCallback.onFail(errorCode, errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (loadCategoryCallback != null) {
                    loadCategoryCallback.onNetworkError();
                }
            }
        };
        if (alternative) {
            requestBuilder.executeAlternative(callback);
        } else {
            requestBuilder.execute(callback);
        }
    }
}
