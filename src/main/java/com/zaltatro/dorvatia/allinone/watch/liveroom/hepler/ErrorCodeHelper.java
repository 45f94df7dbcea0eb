package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

/**
 * Sorts the error codes the servers answer with.
 */
public class ErrorCodeHelper {

    /** The codes that mean the user is not (or no longer) signed in: 7 未登录, 20018, 1100005, 1100001. */
    public static boolean isLoginError(int errorCode) {
        switch (errorCode) {
            case 7:
            case 20018:
            case 1100005:
            case 1100001:
                return true;
            default:
                return false;
        }
    }

    /** The code of a banned (封号) account: 1100108, which the rooms report when a ban logs the user out. */
    public static boolean isSystemBan(int errorCode) {
        return errorCode == 1100108;
    }
}
