/*
 * Sung-list entry that adds scores, sing time and the ordering user to the base song record. These
 * fields are declared here and not in the base class, so a YsKtvBaseSongInfo reference cannot
 * reach them, even where YsKtvOrderSongInfo has fields with the same names.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class YsKtvSungSongInfo extends YsKtvBaseSongInfo implements BaseEntity {
    //单唱、合唱类型
    protected int singingType = 1;
    //点歌用户id
    private long kugouId = 0;
    //点歌昵称
    protected String nickName = "";
    //得分
    private int avgScore = 0;
    /**
     * score and avgScore are separate stored values; neither is computed from the other here.
     */
    private int score = 0;
    //唱歌时间
    private int singTime = 0;
    //原唱id
    protected String karaokeSongId = "";
    protected String accompanyHash = "";
    protected String userLogo;

    public String getAccompanyHash() {
        return accompanyHash;
    }

    public void setAccompanyHash(String accompanyHash) {
        this.accompanyHash = accompanyHash;
    }


    public String getUserLogo() {
        return TextUtils.isEmpty(userLogo) ? "" : userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getSingingType() {
        return singingType;
    }

    public void setSingingType(int singingType) {
        this.singingType = singingType;
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    /**
     * Null or empty gives "". The accessor pair is named getNickname/setNickname, which differs in
     * case from getNickName in YsKtvOrderSongInfo, so the two classes do not share this accessor
     * name.
     */
    public String getNickname() {
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public int getSingTime() {
        return singTime;
    }

    public void setSingTime(int singTime) {
        this.singTime = singTime;
    }

    public String getKaraokeSongId() {
        return TextUtils.isEmpty(karaokeSongId) ? "" : karaokeSongId;
    }

    public void setKaraokeSongId(String karaokeSongId) {
        this.karaokeSongId = karaokeSongId;
    }
}
