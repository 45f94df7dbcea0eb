/*
 * Exposes a sign flag and a sign type; UserInfoWrapper.isSign() counts a user as signed only when
 * both equal 1.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

public interface UserExtInfo {

    int getIsSign();

    int getSignType();

}
