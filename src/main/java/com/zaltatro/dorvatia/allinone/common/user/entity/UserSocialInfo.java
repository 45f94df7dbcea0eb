/*
 * Holds a user's text sign, voice sign switch, duration and url, and account tips;
 * UserInfoWrapper.getSocialInfo() reads it from ExtUserInfo.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UserSocialInfo implements BaseEntity {

    public String textSign;
    public boolean voiceSignSwitch;
    public int voiceSignDuration;
    public String voiceSignUrl;
    public String accountTips;
}
