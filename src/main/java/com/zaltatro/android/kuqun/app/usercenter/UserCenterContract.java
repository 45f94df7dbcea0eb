/*
 * Defines what a user-page view offers the presenter: setters for profile fields, counts and
 * follow status, callbacks for the paged photo list and its load-more footer, error and tip
 * display, and access to its activity and delegate fragment.
 */
package com.zaltatro.android.kuqun.app.usercenter;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.userCenter.photo.model.PhotoItem;
import com.zaltatro.common.base.mvp.BaseView;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;

import java.util.List;

public interface UserCenterContract {
    interface UserCenterView extends BaseView, BaseView.ToastView {

        FragmentActivity getActivity();

        void setName(String name);

        void setSex(int sex);

        @Deprecated
        void setTwoCounts(int fansCount, int followCount);

        void setCounts(int followCount, int fansCount);

        void setCount(int coins);

        void setLocation(String location);

        void setFollowStatus(int state, String tag);

        void showUserInfo(GuestUserInfoEntity userInfo);

        void showUserInfoLoading();

        //photos
        void showPhotos(List<PhotoItem> photoItems, boolean append, int total);

        /**
         * The presenter calls this when loadMore starts a request, and showLoadMoreFailed when it
         * is offline, a page result is unsuccessful or the request throws.
         */
        void showLoadMore();

        void showLoadMoreFailed();

        void showError(boolean should);

        int getFollowState();

        void setFollowState(long userId, int followType);

        /**
         * Receives the error code of a failed follow request together with the follow type that
         * was passed in.
         */
        void showTip(int code, int type);

        DelegateFragment getDelegateFragment();

        /** Which kind of user page this view is (the page's fragment type). */
        int getFragmentType();
    }
}
