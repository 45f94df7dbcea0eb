package com.zaltatro.dorvatia.allinone.watch.recommend.presenter;

import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;

import java.util.List;

/**
 * Loads the category tabs of the recommend dialog and reports them to its callback.
 */
public interface ClassifyPresenter {

    void loadTabs();

    interface PresenterCallback {
        void showLoading();

        void hideLoading();

        /** isSuccess false: the load failed and data is null. */
        void onTabsLoaded(boolean isSuccess, List<RecommedClassifyTabEntity> data);
    }
}
