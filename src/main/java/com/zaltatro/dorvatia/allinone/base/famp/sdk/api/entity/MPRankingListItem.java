/*
 * Only public fields and the default constructor, with no checks; either field may stay null.
 */
package com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity;

/**
 * 小程序传来的榜单中的一项（Gson解析）：id 为上榜用户的openId
 */
public class MPRankingListItem {
    public String id;
    public MPUserInfo userInfo;
}
