/*
 * Wraps one match-info string, stored exactly as given; the JSON is neither parsed nor checked
 * here.
 */
package com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity;

/**
 * 小程序取到的匹配数据（get_match_data）：匹配信息的 JSON 文本。
 */
public class MPMatchInviteShareData {
    public String matchInfo;

    public MPMatchInviteShareData(String matchInfo) {
        this.matchInfo = matchInfo;
    }
}
