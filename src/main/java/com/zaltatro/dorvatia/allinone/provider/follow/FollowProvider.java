/*
 * Implements FollowController by forwarding each follow, unfollow and follow-state request to a
 * static ErrorMessageHelper method, keeping no state of its own. Seven of the fifteen overloads go
 * through changeFollow. Its fourth argument is 1 in every follow overload and 0 in the two
 * unfollow overloads that use it. Where a caller gives no command number, FollowParam or callback,
 * the provider fills in an empty string or null. The other overloads call follow, unfollow,
 * confirmUnfollow or setFollowState on the helper directly.
 */
package com.zaltatro.dorvatia.allinone.provider.follow;

import android.content.Context;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.allinone.adapter.follow.FollowController;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;

public class FollowProvider implements FollowController {
    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow) {
        ErrorMessageHelper.follow(context, dstId, checkLoginOnIsFollow);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, String cmdNum, FollowParam param) {
        // Passes true in the slot after the 1, and null as the last argument, so changeFollow gets
        // no callback for this request.
        ErrorMessageHelper.changeFollow(context, dstId, checkLoginOnIsFollow, 1, true, cmdNum, param, null);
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
        // With no command number or FollowParam available, this passes an empty string and null,
        // so only the callback carries anything beyond the target id.
        ErrorMessageHelper.changeFollow(context, dstId, checkLoginOnIsFollow, 1, true, "", null, callback);
    }

    @Override
    public void follow(Context context, long dstId, boolean otherParam, boolean checkLoginOnIsFollow, FollowParam param,
                       FollowHelper.FollowCallback callback) {
        // Here otherParam takes the isStar slot and checkLoginOnIsFollow the showToast slot, as in
        // the four-argument follow above.
        ErrorMessageHelper.changeFollow(context, dstId, otherParam, 1, checkLoginOnIsFollow, "", param, callback);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, String cmdNum, FollowParam param,
                       FollowHelper.FollowCallback callback) {
        // Same call as the five-argument cmdNum overload, except that the caller's callback is
        // forwarded instead of null.
        ErrorMessageHelper.changeFollow(context, dstId, checkLoginOnIsFollow, 1, true, cmdNum, param, callback);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean checkLoginOnIsFollow) {
        ErrorMessageHelper.unfollow(context, dstId, checkLoginOnIsFollow);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean confirm, boolean clearErrorCode) {
        // Routes to confirmUnfollow rather than changeFollow, handing over confirm and
        // clearErrorCode in the order received.
        ErrorMessageHelper.confirmUnfollow(context, dstId, confirm, clearErrorCode);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean checkLoginOnIsFollow, String cmdNum, FollowParam param) {
        // Mirrors the five-argument follow with cmdNum, except that the fourth argument is 0
        // instead of 1.
        ErrorMessageHelper.changeFollow(context, dstId, checkLoginOnIsFollow, 0, true, cmdNum, param, null);
    }

    @Override
    public void follow(Context context, long dstId, boolean otherParam, boolean confirm, String checkLoginOnIsFollow, FollowParam param,
                       FollowHelper.FollowCallback callback) {
        // The String parameter named checkLoginOnIsFollow fills the slot that other overloads fill
        // with cmdNum. The confirm flag fills the slot they fix to true.
        ErrorMessageHelper.changeFollow(context, dstId, otherParam, 1, confirm, checkLoginOnIsFollow, param, callback);
    }

    @Override
    public void unfollow(Context context, long dstId, boolean checkLoginOnIsFollow, FollowHelper.FollowCallback callback) {
        ErrorMessageHelper.changeFollow(context, dstId, checkLoginOnIsFollow, 0, true, "", null, callback);
    }

    @Override
    public void setFollowState(Context context, long dstId, boolean checkLoginOnIsFollow, FollowHelper.FollowCallback callback) {
        ErrorMessageHelper.setFollowState(context, dstId, checkLoginOnIsFollow, null, callback);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, int guardType) {
        ErrorMessageHelper.follow(context, dstId, checkLoginOnIsFollow, guardType);
    }

    @Override
    public void follow(Context context, long dstId, boolean checkLoginOnIsFollow, int guardType, FollowParam param) {
        // guardType is turned into its decimal string, for example 2 becomes "2", so the call
        // reaches the helper overload that takes a string together with a FollowParam.
        ErrorMessageHelper.follow(context, dstId, checkLoginOnIsFollow, String.valueOf(guardType), param);
    }
}
