/*
 * Score result for one chorus song: the work and song ids, the grade, bonus points and the raw KTV
 * score.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class YsChorusSongScoreResult implements BaseEntity{
    //作品ID
    public long chorusId;
    //歌曲ID
    public long chorusSongId;
    //评分等级
    public int grade;
    //唱后加成分数
    public int point;
    //ktv评分原始分数值
    public int totalScore;
}
