package com.zaltatro.dorvatia.liveimpl.delegate;

import com.zaltatro.dorvatia.liveapi.account.KwUserInfo;

/**
 * KwUserInfo as LiveAccountApiImpl builds it, anew on each call.
 */
public class KwUserInfoImpl implements KwUserInfo {
}
