package com.zaltatro.dorvatia.core.protocol.login;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * The 7-day calm period of an account that asked to be cancelled. While the remote switch is on,
 * login requests carry the SUPPORT-CALM header whenever needCalmCheck is set, and the server then
 * answers 34373 for an account in its calm period. A user who chooses to log in anyway clears
 * needCalmCheck, so the retried login goes without the header (giving up the cancellation); the
 * login protocols set it again after such a request.
 */
public final class LoginCalmHelper {

    /** Whether the next login request asks the server for the calm-period check. */
    public static volatile boolean needCalmCheck = false;

    private LoginCalmHelper() {
    }

    /** The remote switch of the calm-period check. */
    public static boolean isCalmCheckEnabled() {
        return RemoteConfig.RemoteValues.readInt("login_calm_check_enable", 0) == 1;
    }
}
