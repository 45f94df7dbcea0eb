package com.zaltatro.dorvatia.allinone.common.user.entity;

/**
 * The signed-in user as the pages that follow a change of account receive it: the profile of
 * LoginUserInfo.
 */
public class LoginUser extends LoginUserInfo {
}
