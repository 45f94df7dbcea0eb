/*
 * Every public method other than changeFollow fills in defaults and ends in changeFollow.
 * changeFollow resolves the source, posts one request to FOLLOW_URL and handles the reply in one
 * callback. On success it toasts (when asked and a context exists), posts the FollowChangeEvent
 * and then calls the caller's FollowCallback. On failure or network error it picks a message,
 * toasts it when asked and passes it to the callback. The class keeps no state, so calls are
 * independent and may overlap.
 */
package com.zaltatro.dorvatia.allinone.watch.follow;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Follows and unfollows a user: sends the follow request, toasts the result and, on success,
 * posts a FollowChangeEvent (action 1 follow, 0 unfollow) so that every follow button updates.
 * isStar tells whether the target is a star (anchor) rather than a plain user.
 */
public class FollowHelper {

    /**
     * One endpoint serves both directions; the isFollow parameter carries the action.
     */
    private static final String FOLLOW_URL = "https://follow.service.example/show-focus/json/v2/focus/doFollow/v1";

    /**
     * These values are sent as isFollow and copied into FollowChangeEvent.action; changeFollow
     * compares only against ACTION_FOLLOW, so any other action gets the unfollow texts.
     */
    public static final int ACTION_UNFOLLOW = 0;
    public static final int ACTION_FOLLOW = 1;

    /** Told the outcome of one follow or unfollow. */
    public interface FollowCallback {
        /**
         * Called after the toast and after FollowChangeEvent is posted, so event listeners have
         * already seen the change.
         */
        void onSuccess();

        /**
         * errorCode is -1 when the server gave none or the network failed; errorMsg is never
         * empty, falling back to the default failure text.
         */
        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Overloads that omit showToast default it to true; an omitted source, param or callback is
     * passed as null.
     */
    public static void follow(Context context, long targetId, boolean isStar) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, true, null, null, null);
    }

    public static void follow(Context context, long targetId, boolean isStar, boolean showToast) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, showToast, null, null, null);
    }

    /**
     * The numeric source is sent as its decimal text, e.g. 12 becomes "12".
     */
    public static void follow(Context context, long targetId, boolean isStar, int source) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, true, String.valueOf(source), null, null);
    }

    public static void follow(Context context, long targetId, boolean isStar, FollowParam param) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, true, null, param, null);
    }

    public static void follow(Context context, long targetId, boolean isStar, String source, FollowParam param) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, true, source, param, null);
    }

    public static void follow(Context context, long targetId, boolean isStar, FollowCallback callback) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, true, null, null, callback);
    }

    public static void follow(Context context, long targetId, boolean isStar, boolean showToast, FollowCallback callback) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, showToast, null, null, callback);
    }

    public static void follow(Context context, long targetId, boolean isStar, boolean showToast, FollowParam param, FollowCallback callback) {
        changeFollow(context, targetId, isStar, ACTION_FOLLOW, showToast, null, param, callback);
    }

    /**
     * Forwards unchanged to the six-argument follow overload.
     */
    public static void followWithParam(Context context, long targetId, boolean isStar, boolean showToast, FollowParam param, FollowCallback callback) {
        follow(context, targetId, isStar, showToast, param, callback);
    }

    /**
     * Forwards to follow with source and param, so the toast is shown.
     */
    public static void startFollow(Context context, long targetId, boolean isStar, String source, FollowParam param) {
        follow(context, targetId, isStar, source, param);
    }

    /** Subscribes to (action 1) or unsubscribes from (action 0) an official channel's user. */
    public static void subscribe(Context context, long channelUserId, boolean isStar, int action, FollowParam param) {
        // action is passed through unchecked; unlike follow and unfollow, the caller chooses it.
        changeFollow(context, channelUserId, isStar, action, true, null, param, null);
    }

    /**
     * Sends the same request as subscribe, with the same defaults.
     */
    public static void updateChannelFollow(Context context, long channelId, boolean isStar, int action, FollowParam param) {
        changeFollow(context, channelId, isStar, action, true, null, param, null);
    }

    public static void unfollow(Context context, long targetId, boolean isStar) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, true, null, null, null);
    }

    public static void unfollow(Context context, long targetId, boolean isStar, boolean showToast) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, showToast, null, null, null);
    }

    public static void unfollow(Context context, long targetId, boolean isStar, FollowParam param) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, true, null, param, null);
    }

    public static void unfollow(Context context, long targetId, boolean isStar, String source, FollowParam param) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, true, source, param, null);
    }

    public static void unfollow(Context context, long targetId, boolean isStar, FollowCallback callback) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, true, null, null, callback);
    }

    public static void unfollow(Context context, long targetId, boolean isStar, boolean showToast, FollowParam param, FollowCallback callback) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, showToast, null, param, callback);
    }

    /** Unfollows without a toast, for a page that shows its own state at once. */
    public static void unfollowDirectly(Context context, long targetId, boolean isStar) {
        changeFollow(context, targetId, isStar, ACTION_UNFOLLOW, false, null, null, null);
    }

    /**
     * Sends one follow (action 1) or unfollow request. The source is the one given, else the
     * param's source.
     */
    public static void changeFollow(final Context context, final long targetId, boolean isStar, final int action,
                                    final boolean showToast, String source, final FollowParam param, final FollowCallback callback) {
        // An explicit non-empty source wins; otherwise the param's source is used, e.g. source ""
        // with a param whose source is "feed" sends "feed", and with neither an empty string is
        // sent.
        if (TextUtils.isEmpty(source) && param != null) {
            source = param.getSource();
        }
        // A final copy is needed because the anonymous callback below captures it.
        final String followSource = source;
        // isStar is sent as 1 or 0, and a missing source or p3 is sent as an empty string rather
        // than left out.
        HttpClientFactory.newDefaultClient()
                .setConfigKey(HttpRequestType.DO_FOLLOW)
                .setUrl(FOLLOW_URL)
                .usePost()
                .addParam("userId", targetId)
                .addParam("isFollow", action)
                .addParam("isStar", isStar ? 1 : 0)
                .addParam("source", followSource == null ? "" : followSource)
                .addParam("p3", param == null || param.getBiP3() == null ? "" : param.getBiP3())
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (showToast && context != null) {
                            // A custom toast text from the param applies only to follows; an
                            // unfollow always shows the default success text.
                            String text = param != null && action == ACTION_FOLLOW ? param.getToastText() : null;
                            if (TextUtils.isEmpty(text)) {
                                text = action == ACTION_FOLLOW ? "关注成功" : "取消关注成功";
                            }
                            FxToast.show(context, text);
                        }
                        // Without a param the event carries kugouId 0, so only the target id
                        // identifies the user in the event.
                        long kugouId = param != null ? param.getKugouId() : 0L;
                        // The event is posted whether or not a toast was shown or a context
                        // exists, with followSource possibly null and an empty short video id.
                        EventBus2.getDefault().post(new FollowChangeEvent(action, targetId, followSource, "", kugouId));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // The same message, server text or default, is used for both the toast and
                        // the callback.
                        String message = errorMessage;
                        if (TextUtils.isEmpty(message)) {
                            message = action == ACTION_FOLLOW ? "关注失败" : "取消关注失败";
                        }
                        if (showToast && context != null) {
                            FxToast.show(context, message);
                        }
                        if (callback != null) {
                            callback.onFail(errorCode == null ? -1 : errorCode, message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors reuse onFail with -1 and an empty message, so an unfollow
                        // that cannot reach the server toasts and reports "取消关注失败" with code -1.
                        onFail(-1, "");
                    }
                });
    }
}
