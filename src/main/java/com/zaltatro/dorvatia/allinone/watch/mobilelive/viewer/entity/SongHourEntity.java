package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * @Package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity
 * @ClassName: SongHourEntity
 * @Description: 歌曲点赞达人上榜实体
 */
public class SongHourEntity implements BaseEntity {
    /**
     * nickName (string, optional) : 昵称 ,
     * userLogo (string, optional) : 头像 ,
     * roomId (integer, optional) : 房间号 ,
     * score (integer, optional) : 点赞分数 ,
     * likeTotal (integer, optional) : 点赞总数 ,
     * isLive (integer, optional) : 0未直播 1直播 ,
     * index (integer, optional) : 排名 ,
     * certSinger (integer, optional) : 是否认证歌手 ,
     * fxId (integer, optional) : 星号
     */
    public String nickName = "";
    public String userLogo = "";
    public long roomId;
    public int score;
    public int likeTotal;
    public int isLive;
    public int index;
    public int certSinger;
    public long fxId;
    /**
     * Not included in toString(). Stays null when the data does not provide it.
     */
    public SingerExtEntity singerExt;

    @Override
    public String toString() {
        // Lists every field except singerExt.
        return "SongHourEntity{" +
                "nickName='" + nickName + '\'' +
                ", userLogo='" + userLogo + '\'' +
                ", roomId=" + roomId +
                ", score=" + score +
                ", likeTotal=" + likeTotal +
                ", isLive=" + isLive +
                ", index=" + index +
                ", certSinger=" + certSinger +
                ", fxId=" + fxId +
                '}';
    }
}
