/*
 * A plain holder: the constructor stores the three values as given, with no checks, so a null
 * nickname or logo stays null in the fields.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api.entity;

/**
 * 交给小程序页面的主播信息（转成 JSON 文本）：昵称、头像与用户 id
 */
public class MPJSStarInfo {
    public String nickName;
    public String userLogo;
    public long userId;

    public MPJSStarInfo(String nickName, String userLogo, long userId) {
        this.nickName = nickName;
        this.userLogo = userLogo;
        this.userId = userId;
    }
}
