/*
 * Requests the classify tab config on each loadTabs call and converts its tabs into a
 * RecommedClassifyTabEntity tree for the callback. Loading is shown before the request, and each
 * outcome hides it before calling onTabsLoaded. A success with null data is reported as a failure.
 * A config whose tab list is null still reports success, with null tabs.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend.presenter.impl;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.presenter.ClassifyPresenter;
import com.zaltatro.dorvatia.core.protocol.classify.ClassifyProtocol;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabConfigData;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the classify tab config (the same config the home classify tabs come from) and hands
 * its tabs, with their sub tabs, to the recommend dialog as RecommedClassifyTabEntity.
 */
public class ClassifyPresenterImpl implements ClassifyPresenter {
    private final PresenterCallback callback;

    public ClassifyPresenterImpl(PresenterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadTabs() {
        // Without a callback no request is made at all.
        if (callback == null) {
            return;
        }
        callback.showLoading();
        new ClassifyProtocol().requestTabConfig(null, new NetworkCallbacks.ResponseCallback<ClassifyTabConfigData>() {
            @Override
            public void onSuccess(ClassifyTabConfigData data) {
                callback.hideLoading();
                if (data == null) {
                    callback.onTabsLoaded(false, null);
                    return;
                }
                // data.tab may be null, which gives onTabsLoaded(true, null).
                callback.onTabsLoaded(true, toTabs(data.tab));
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                callback.hideLoading();
                callback.onTabsLoaded(false, null);
            }

            @Override
            public void onNetworkError() {
                callback.hideLoading();
                callback.onTabsLoaded(false, null);
            }
        });
    }

    /**
     * Converts recursively, with each sub list passed through toTabs again, so the nesting depth
     * is kept. Null entries are dropped, a null list stays null, and an empty list gives an empty
     * list. For example, [A with sub [B, null], null] gives [A with sub [B]].
     */
    private static List<RecommedClassifyTabEntity> toTabs(List<ClassifyTabEntity> tabs) {
        if (tabs == null) {
            return null;
        }
        List<RecommedClassifyTabEntity> result = new ArrayList<>();
        for (ClassifyTabEntity tab : tabs) {
            if (tab == null) {
                continue;
            }
            RecommedClassifyTabEntity entity = new RecommedClassifyTabEntity();
            entity.cId = tab.getcId();
            entity.cName = tab.getcName();
            entity.cList = toTabs(tab.getcList());
            result.add(entity);
        }
        return result;
    }
}
