/*
 * Holds member extension data for one song: two hashes, a recording template url, a user id and a
 * SingleSongBuyTranPram, behind plain getters and setters that store values as given, nulls
 * included.
 */
package com.zaltatro.ktv.framework.common.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 歌曲的会员版权扩展信息，由歌曲版权状态填充。
 */
public class SongInfoMemberExt implements BaseEntity {
    /**
     * Both hashes are plain strings with no format check here.
     */
    private String accOriginHash;
    private String composeHash;
    /**
     * 录制模板地址
     */
    private String topicUrl;
    /**
     * 查询版权状态时的用户
     */
    private long userId;
    /**
     * Null until setSingleSongBuyTranPram is called.
     */
    private SingleSongBuyTranPram singleSongBuyTranPram;

    public String getAccOriginHash() {
        return accOriginHash;
    }

    public void setAccOriginHash(String accOriginHash) {
        this.accOriginHash = accOriginHash;
    }

    public String getComposeHash() {
        return composeHash;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    /**
     * A primitive, so it reads 0 until setUserId is called.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public SingleSongBuyTranPram getSingleSongBuyTranPram() {
        return singleSongBuyTranPram;
    }

    public void setSingleSongBuyTranPram(SingleSongBuyTranPram singleSongBuyTranPram) {
        this.singleSongBuyTranPram = singleSongBuyTranPram;
    }
}
