package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;

/**
 * The follow actions of the feed and the pages around it, on top of {@link FollowHelper}: the
 * follow and unfollow requests with a source given as a number or a name, the text shown when
 * one fails, and the user's privacy switches for showing the follow and fans lists.
 */
public class ErrorMessageHelper extends FollowHelper {

    private static final String PREFS = "follow_privacy_setting";
    private static final String KEY_SHOW_FANS_LIST = "show_fans_list";
    private static final String KEY_SHOW_FOLLOW_LIST = "show_follow_list";

    public static void follow(Context context, long targetId, int source, boolean isStar) {
        follow(context, targetId, isStar, source);
    }

    public static void follow(Context context, long targetId, String source, boolean isStar) {
        follow(context, targetId, isStar, source, null);
    }

    public static void handleFollowAction(Context context, long targetId, String source, boolean isStar) {
        follow(context, targetId, source, isStar);
    }

    /** action 1 follows, 0 unfollows; the result is toasted. */
    public static void toggleFollow(Context context, long targetId, int action, boolean isStar) {
        changeFollow(context, targetId, isStar, action, true, null, null, null);
    }

    public static void followUser(Context context, long targetId, boolean isStar) {
        follow(context, targetId, isStar);
    }

    /** action 1 follows, 0 unfollows, with the follow parameters given; the result is toasted. */
    public static void followUser(Context context, long targetId, int action, boolean isStar, FollowParam param) {
        changeFollow(context, targetId, isStar, action, true, null, param, null);
    }

    /** action 1 follows, 0 unfollows; the result is toasted. */
    public static void unfollowUser(Context context, long targetId, int action, boolean isStar) {
        toggleFollow(context, targetId, action, isStar);
    }

    /** action 1 follows, 0 unfollows; the result is toasted. */
    public static void unfollow(Context context, long targetId, int action, boolean isStar) {
        toggleFollow(context, targetId, action, isStar);
    }

    public static void confirmUnfollow(Context context, long targetId, boolean isStar, boolean showToast) {
        unfollow(context, targetId, isStar, showToast);
    }

    /** Sets the user's state towards targetId to followed; the result reaches the callback. */
    public static void setFollowState(Context context, long targetId, boolean isStar, FollowParam param,
                                      FollowCallback callback) {
        follow(context, targetId, isStar, true, param, callback);
    }

    /** The server's message, or the default text of a failed follow (or unfollow). */
    public static String getErrorMessage(boolean isFollow, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }
        return isFollow ? "关注失败" : "取消关注失败";
    }

    public static String getFollowErrorMessage(boolean isFollow, String errorMsg) {
        return getErrorMessage(isFollow, errorMsg);
    }

    public static String getMessage(boolean isFollow, String errorMsg) {
        return getErrorMessage(isFollow, errorMsg);
    }

    /** Whether others may see the user's fans list; shown unless the user turned it off. */
    public static boolean isShowFansList() {
        return prefs().getBoolean(KEY_SHOW_FANS_LIST, true);
    }

    public static void setShowFansList(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_FANS_LIST, show).apply();
    }

    public static boolean isShowFollowList() {
        return prefs().getBoolean(KEY_SHOW_FOLLOW_LIST, true);
    }

    public static void setShowFollowList(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_FOLLOW_LIST, show).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
