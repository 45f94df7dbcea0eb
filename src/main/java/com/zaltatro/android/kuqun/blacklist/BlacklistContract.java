/*
 * Declares the view and presenter sides of the blacklist screen: the presenter loads pages,
 * removes members and tells the view which of its loading, empty, error or list states to show.
 */
package com.zaltatro.android.kuqun.blacklist;

import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList.Member2;

import java.util.List;

public interface BlacklistContract {

    /**
     * Screen operations the presenter drives, each expected to run on the main thread.
     */
    interface BlacklistView{

        void showToast(final int resId);

        void showMessage(final String msg);

        void showProgress();

        void hideProgress();

        void dismissDialog();

        void showNetworkError();

        void showList(final List<Member2> items);

        void showLoadMore();

        void hideLoadMore();

        void showLoadingView();

        void showEmptyView();

        void showErrorView();


    }

    /**
     * attachView is expected before refresh, loadMore or removeMember, and release cancels the
     * pending work.
     */
    interface BlacklistPresenter{

        void attachView(final BlacklistView view);

        void release();

        void refresh();

        void loadMore();

        void removeMember(final Member2 member);


    }

}
