package com.zaltatro.dorvatia.liveapi.account;

/**
 * The signed-in user as the live module sees it: the account id (0 when nobody is signed in)
 * and the session token.
 */
public interface UserProfileHelper {
    long getKugouId();

    String getToken();
}
