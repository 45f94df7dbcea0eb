package com.zaltatro.dorvatia.core.modul.user.entity;

import java.io.Serializable;

/**
 * One row of the account-switch list: the stored account (ids, token, when it was added, how it
 * signed in) with the profile shown for it (name, avatar, levels, fans, remark) and the count
 * kept for its red point.
 */
public class AccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long kugouId;
    public long fxId;
    public String token;
    public long createTime;
    public String nickName;
    public String userLogo;
    public int richLevel;
    public int starLevel;
    public long fansCount;
    public String accountTips;
    public int followCount;
    public int loginMethod;
}
