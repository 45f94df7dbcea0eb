package com.zaltatro.common.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.userinfo.entity.UserData;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.userinfo.entity.UserTokenInfo;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

/**
 * The signed-in user for the common and group-chat modules. Id and token come from GlobalUser;
 * the user id here is the account (kugou) id.
 */
public class UserInfoHelper {

    // server time at login minus the elapsed realtime at that moment
    private static volatile long sLastLoginTime;

    public static long getUserId() {
        return GlobalUser.getKugouId();
    }

    public static long getKugouId() {
        return GlobalUser.getKugouId();
    }

    public static boolean isLoggedIn() {
        return GlobalUser.isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * The session token; the request builders send it as "token".
     */
    public static String getUserName() {
        return GlobalUser.getToken();
    }

    public static int getVipLevel() {
        return GlobalUser.getVipLevel();
    }

    /**
     * 1 while signed in, 0 otherwise.
     */
    public static int getUserState() {
        return isLoggedIn() ? 1 : 0;
    }

    public static UserInfo getUserInfo() {
        return fill(new UserInfo());
    }

    public static UserTokenInfo getCurrentUser() {
        return fill(new UserTokenInfo());
    }

    public static UserData getUserData() {
        return fill(new UserData());
    }

    private static <T extends UserInfo2> T fill(T info) {
        info.userId = getUserId();
        String token = getUserName();
        info.token = token != null ? token : "";
        return info;
    }

    /**
     * Whether the group-chat functions may use the network now.
     */
    public static boolean isKuqunEnabled() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Server time at the last login minus the elapsed realtime then; 0 when not known.
     */
    public static long getLastLoginTime() {
        return sLastLoginTime;
    }

    public static void setLastLoginTime(long serverTimeMinusElapsed) {
        sLastLoginTime = serverTimeMinusElapsed;
    }
}
