package com.zaltatro.common.userinfo.entity;

/**
 * The signed-in user's id and token, as the request builders send them.
 */
public class UserInfo extends UserInfo2 {
}
