package com.zaltatro.dorvatia.allinone.watch.floating;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PlayBackBean implements BaseEntity {
    //当前优播uuid
    public String playUuid = "";
    //当前播放歌曲
    public String songName = "";
    public String songHash = "";
    public int bid;
    //当前优播播放进度
    public long playSeek;
    //当前优播播放序号
    public int playIndex;
    //当前是否时光机
    public boolean mIsTimeMach;
    //当前是否歌手时光机
    public boolean mIsSingerTimeMach;
    //明星房间歌手的fxid
    public long starFxId;
}
