/*
 * Base class for the tabs of a user profile screen. The host pushes a profile through
 * notifyUserInfoChange, which passes its follow flag and room id to updateFollowState2. That
 * method calls the onFollowStateChanged hook only when either value differs from the stored pair.
 * onAttach keeps the activity if it implements UserStateCallback, and onDetach drops it and resets
 * the follow state. setTabSelected hands the tab's RecyclerView to the nearest
 * RecyclerViewProvider ancestor. showStarDialog shows a lazily created FollowLockWidget built from
 * the current profile, which onPause releases.
 */
package com.zaltatro.dorvatia.allinone.common.user.tab;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.recycler.RecyclerViewProvider;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.watch.follow.helper.FollowProfileHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity;

public class BaseUserInfoTabFragment extends BaseTabFragment {

    /**
     * 用户信息
     */
    protected UserProfile userInfo;

    /**
     * 跟该用户的关注状态
     */
    protected boolean isFollowed = false;

    /**
     * Last room id passed to updateFollowState2; together with isFollowed it is compared against
     * incoming values to detect a change, and onDetach resets it to 0.
     */
    protected long roomId = 0;

    /**
     * 宿主Activity（实现该接口时持有）
     */
    protected UserStateCallback userInfoActivity;

    protected FollowLockWidget followWidget;

    /**
     * The ancestor that received this tab's RecyclerView on selection, kept so that deselection
     * can clear it again.
     */
    private RecyclerViewProvider scrollParentHost;

    /**
     * Hook for subclasses; updateFollowState2 always passes success as true.
     */
    public void onFollowStateChanged(Boolean isFollow, Boolean success) {
    }


    public void updateFollowState2(boolean isFollowed, long roomId) {
        // For example, with a stored pair of (false, 0), a call with (true, 88) logs, stores and
        // notifies, while repeating (true, 88) does nothing.
        if (this.isFollowed != isFollowed || this.roomId != roomId) {
            // The two log lines differ only in whether there is a profile whose nickname can be
            // named.
            if (userInfo == null) {
                FollowProfileHelper.track(getClass().getSimpleName() + " updateFollowState()->isFollowed:" + isFollowed + " mUserInfo为空");
            } else {
                FollowProfileHelper.track(getClass().getSimpleName() + " updateFollowState()->isFollowed:" + isFollowed + " " + this.userInfo.getNickName());
            }
            this.isFollowed = isFollowed;
            this.roomId = roomId;
            onFollowStateChanged(isFollowed, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseUserinfoTabFragment", "onCreate: " + getClass().getSimpleName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the callback leaves userInfoActivity unchanged.
        if (activity instanceof UserStateCallback) {
            userInfoActivity = (UserStateCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        userInfoActivity = null;
        // Resetting to false and 0 means that after re-attaching, the first profile whose follow
        // state or room id differs from these triggers onFollowStateChanged again.
        isFollowed = false;
        roomId = 0;
        super.onDetach();
    }

    public void notifyUserInfoChange(UserProfile profile) {
        Log.d("BaseUserinfoTabFragment", "notifyuserInfoChange: " + getClass().getSimpleName());
        userInfo = profile;
        // A null profile clears userInfo but leaves the stored follow state as it was.
        if (userInfo != null) {
            updateFollowState2(userInfo.isFollow(), userInfo.getRoomId());
        }
    }

    public void setPageVisible(boolean visible) {
    }

    public RecyclerView getRecyclerView() {
        // The default returns no list, so setTabSelected does nothing beyond the base call unless
        // a subclass overrides this.
        return null;
    }

    /**
     * 设置当前fragment是否被选中显示，选中时把列表交给外层滚动容器
     */
    @Override
    public void setTabSelected(boolean isSelect) {
        super.setTabSelected(isSelect);

        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            if (isSelect) {
                // Walks up the view tree and stops at the first ancestor implementing
                // RecyclerViewProvider.
                for (ViewParent parent = rv.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof RecyclerViewProvider) {
                        scrollParentHost = (RecyclerViewProvider) parent;
                        scrollParentHost.setRecyclerView(rv);
                        break;
                    }
                }
            } else {
                // Clears only if the host still holds this tab's list, so a tab selected before
                // this one is deselected keeps its list.
                if (scrollParentHost != null && scrollParentHost.getRecyclerView() == rv) {
                    scrollParentHost.setRecyclerView(null);
                }
            }
        }
    }

    public boolean showStarDialog(boolean isInPage, int jumpType, String context) {
        // Returns false without showing anything when the host is invalid or no profile is set.
        if (!isHostInvalid() && userInfo != null) {
            OpenStarInfoEntity openStarInfoEntity = new OpenStarInfoEntity();
            openStarInfoEntity.starRoomId = userInfo.getRoomId();
            openStarInfoEntity.starKugouId = userInfo.getKugouId();
            openStarInfoEntity.starUserId = userInfo.getUserId();
            openStarInfoEntity.starNickName = userInfo.getNickName();
            openStarInfoEntity.starLogo = userInfo.getUserLogo();
            // The widget is created once and reused by later calls.
            if (followWidget == null) {
                followWidget = new FollowLockWidget();
            }

            // In-page calls use the overload that also passes the "dynamic_other" value.
            if (isInPage) {
                followWidget.show(getActivity(), openStarInfoEntity, "dynamic_other", jumpType, context);
            } else {
                followWidget.show(getActivity(), openStarInfoEntity, jumpType, context);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (followWidget != null) {
            // release keeps the reference, so the next showStarDialog reuses the same widget
            // instead of creating one.
            followWidget.release();
        }
    }

    /**
     * The host asks the tab to load its data anew; tabs with a list override this.
     */
    public void onDataRefresh() {
    }

}
