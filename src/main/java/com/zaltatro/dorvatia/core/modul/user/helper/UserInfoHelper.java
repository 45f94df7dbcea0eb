package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.liveapi.account.UserProfileHelper;

/**
 * The signed-in user as the live module's UserHelper API reaches it: the identity check before
 * guiding a user without name, signature or avatar to set them, following another user, saving
 * name and avatar, and the session's id and token.
 */
public class UserInfoHelper {

    private static final UserProfileHelper SESSION_PROFILE = new UserProfileHelper() {
        @Override
        public long getKugouId() {
            return SessionState.getUserId();
        }

        @Override
        public String getToken() {
            return SessionState.getUserToken();
        }
    };

    /** Asks the server for the user's identity; the callback hears it as UserHelper reports it. */
    public static void checkPermission(Context context, com.zaltatro.dorvatia.liveapi.account.UserHelper.UserHelperCallback callback) {
        UserHelper.fetchUserIdentity(context, callback);
    }

    /** Follows the user; the live module doesn't know whether the user is an anchor. */
    public static void followUser(Context context, long kugouId) {
        if (context == null || kugouId <= 0) {
            return;
        }
        FollowHelper.follow(context, kugouId, false);
    }

    public static void saveInfo(String nickName, String userLogo) {
        UserHelper.updateNicknameAndLogo(nickName, userLogo);
    }

    /** Asks the server whether the user is a star and keeps the answer in the session. */
    public static void loadUserInfo(Context context, long userId) {
        UserHelper.fetchStarStatus(context, userId);
    }

    /** The current session's user, read at each call. */
    public static UserProfileHelper getUserProfile(Context context) {
        return SESSION_PROFILE;
    }
}
