/*
 * Holds one user's display data in public mutable fields; each String starts empty and timestamp
 * starts at zero.
 */
package com.zaltatro.dorvatia.allinone.adapter.famp.mic;

import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;

public class MicUserInfo {
    /**
     * 用户id
     */
    public String userId = "";
    /**
     * 用户昵称
     */
    public String nickName = "";
    /**
     * 头像url
     */
    public String avatarUrl = "";
    public String photoUrl = "";
    /**
     * 标签信息
     */
    public String tag = "";
    public String title = "";
    public long timestamp = 0;

    /**
     * Sets only userId, title and timestamp, so nickName, avatarUrl, photoUrl and tag keep their
     * empty defaults.
     */
    public MicUserInfo(String userId,String title,long timestamp){
        this.userId = userId;
        this.title = title;
        this.timestamp = timestamp;
    }

    public MicUserInfo(String userId, String nickName, String avatarUrl, String photoUrl, String tag) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.photoUrl = photoUrl;
        this.tag = tag;
    }

    /**
     * Converts the String userId to a long through StringUtils2.parseLong, passing 0 as the
     * default.
     */
    public long getUserId(){
        return StringUtils2.parseLong(userId,0);
    }
}
