package com.zaltatro.common.useraccount;

/**
 * Starts the user-account module: creates its {@link VerifyManager}, which registers the
 * verification interceptor that holds a request answered with a verify demand until the user
 * passes or fails the check.
 */
public class UserAccountHelper {

    public static void init() {
        VerifyManager.getInstance();
    }
}
