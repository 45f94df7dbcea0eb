package com.zaltatro.dorvatia.liveapi.account;

/**
 * Both flags take no arguments. An instance comes from LiveBaseApi.getLoginService.
 */
public interface AccountStateChecker {

    boolean isSupported();

    boolean isActive();

    /** A sign-in has been sent and its answer has not come yet. */
    boolean isLoggingIn();

    /** A stored account waits to be signed in again at start. */
    boolean isLoginPending();

}
