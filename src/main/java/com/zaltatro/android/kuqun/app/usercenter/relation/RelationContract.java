/*
 * Splits the relation list screen into a presenter that pages, cancels and follows, and a view
 * that receives first pages, appended pages, and loading, empty, error and end states.
 */
package com.zaltatro.android.kuqun.app.usercenter.relation;

import java.util.List;

public interface RelationContract {

    interface Presenter {

        void loadFirstPage(long userId);

        void loadNextPage(long userId);

        void cancelLoad();

        boolean hasMore(int total);

        boolean follow(long userId, boolean flag);
    }

    interface View2 {

        void showError();

        void showNoMore();

        void showFirstPage(List<RelationAdapter.RelationUser> result);

        void showEmpty();

        void appendPage(List<RelationAdapter.RelationUser> result);

        void showLoading();

        void onRequestStart();
    }
}
