package com.zaltatro.dorvatia.allinone.sdk.user.info;

/**
 * The callback type of IFAUserSdk.getUserInfo that names a user info request, beside the
 * ResponseCallback and BaseStringCallback forms.
 */
public interface UserInfoCallback {
}
