/*
 * Minimal contract for any object that reports a numeric user id; LoginUserInfo implements it.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

public interface UserIdentity {
    long getUserId();
}
