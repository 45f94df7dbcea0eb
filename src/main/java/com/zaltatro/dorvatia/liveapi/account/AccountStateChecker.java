package com.zaltatro.dorvatia.liveapi.account;

/**
 * Both flags take no arguments. An instance comes from LiveBaseApi.getLoginService.
 */
public interface AccountStateChecker {

    boolean isSupported();

    boolean isActive();

}
