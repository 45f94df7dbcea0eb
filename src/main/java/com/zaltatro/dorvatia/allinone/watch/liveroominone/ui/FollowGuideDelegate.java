package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * Follows or unfollows the room's star for the "follow" and "unfollow" actions of the room's
 * menus, and keeps the room's follow state in step with the result.
 */
public class FollowGuideDelegate extends ResettableMediaDelegate {

    public FollowGuideDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * The star is unfollowed; a room whose star is unknown (id 0) is left alone.
     */
    public void onFollowClick() {
        if (isActivityUnavailable()) {
            return;
        }
        long starUserId = LiveRoomInOneStaticCache.getUserId();
        if (starUserId <= 0) {
            return;
        }
        FollowHelper.unfollow(getActivity(), starUserId, true, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess() {
                LiveRoomInOneStaticCache.setFollowing(false);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The star is followed; showToast says whether the follow result is shown as a toast.
     */
    public void toggleFollow(boolean showToast) {
        if (isActivityUnavailable()) {
            return;
        }
        long starUserId = LiveRoomInOneStaticCache.getUserId();
        if (starUserId <= 0) {
            return;
        }
        FollowHelper.follow(getActivity(), starUserId, true, showToast, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess() {
                LiveRoomInOneStaticCache.setFollowing(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }
}
