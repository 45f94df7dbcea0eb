package com.zaltatro.dorvatia.allinone.provider.follow;

import android.content.Context;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.allinone.adapter.follow.FollowController;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;

/**
 * Every method forwards to ErrorMessageHelper. The int passed to changeFollow picks the action: 1
 * in the follow overloads that take a callback or cmdNum, and 0 in the unfollow ones.
 */
public class FollowProvider implements FollowController {
    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow) {
        ErrorMessageHelper.follow(context, dstId, checkLoginOnIsFollow);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, String cmdNum, FollowParam param) {
        ErrorMessageHelper.changeFollow(context, dstId, 1, checkLoginOnIsFollow, cmdNum, param);
    }

    @Override
    public void follow(Context context, long dstId, boolean otherParam, boolean checkLoginOnIsFollow) {
        ErrorMessageHelper.follow(context, dstId, otherParam);
    }

    @Override
    public void follow(Context context, long dstId, boolean otherParam, boolean checkLoginOnIsFollow, FollowParam param) {
        ErrorMessageHelper.follow(context, dstId, otherParam, param);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, FollowHelper.FollowCallback callback) {
        // When the caller gives no command number or param, changeFollow gets an empty cmdNum and
        // a null param.
        ErrorMessageHelper.changeFollow(context, dstId, 1, checkLoginOnIsFollow, "", null, callback);
    }

    @Override
    public void follow(Context context, long dstId, boolean otherParam, boolean checkLoginOnIsFollow, FollowParam param,
                       FollowHelper.FollowCallback callback) {
        // This eight-argument changeFollow takes otherParam in the flag slot and
        // checkLoginOnIsFollow after param. Keep callers matched to this order, not to the cmdNum
        // overloads.
        ErrorMessageHelper.changeFollow(context, dstId, 1, otherParam, "", param, checkLoginOnIsFollow, callback);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, String cmdNum, FollowParam param,
                       FollowHelper.FollowCallback callback) {
        ErrorMessageHelper.changeFollow(context, dstId, 1, checkLoginOnIsFollow, cmdNum, param, callback);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean checkLoginOnIsFollow) {
        ErrorMessageHelper.unfollow(context, dstId, checkLoginOnIsFollow);
    }

    /**
     * Both booleans go straight to confirmUnfollow. Neither is treated as a login-check flag.
     */
    @Override
    public void unfollow(Context context, long dstId, boolean confirm, boolean clearErrorCode) {
        ErrorMessageHelper.confirmUnfollow(context, dstId, confirm, clearErrorCode);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean checkLoginOnIsFollow, String cmdNum, FollowParam param) {
        ErrorMessageHelper.changeFollow(context, dstId, 0, checkLoginOnIsFollow, cmdNum, param);
    }

    @Override
    public void follow(Context context, long dstId, boolean otherParam, boolean confirm, String checkLoginOnIsFollow, FollowParam param,
                       FollowHelper.FollowCallback callback) {
        ErrorMessageHelper.changeFollow(context, dstId, 0, otherParam, checkLoginOnIsFollow, param, confirm, callback);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean checkLoginOnIsFollow, FollowHelper.FollowCallback callback) {
        ErrorMessageHelper.changeFollow(context, dstId, 0, checkLoginOnIsFollow, "", null, callback);
    }

    @Override
    public void setFollowState(Context context, long dstId, boolean checkLoginOnIsFollow, FollowHelper.FollowCallback callback) {
        // The FollowParam slot is always null here.
        ErrorMessageHelper.setFollowState(context, dstId, checkLoginOnIsFollow, null, callback);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, int guardType) {
        ErrorMessageHelper.follow(context, dstId, checkLoginOnIsFollow, guardType);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, int guardType, FollowParam param) {
        ErrorMessageHelper.follow(context, dstId, checkLoginOnIsFollow, guardType, param);
    }
}
