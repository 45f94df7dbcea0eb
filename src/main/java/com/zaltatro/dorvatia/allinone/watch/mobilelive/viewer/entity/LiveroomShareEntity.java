package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;

/**
 * One page of the room's share card: the star (or a guest), the room, the QR code and the texts
 * and pictures of the card; for a programme room also the programme's title and time.
 */
public class LiveroomShareEntity implements BaseEntity {
    public long id;
    public long kugouId;
    public int roomId;
    public String nickName = "";
    public String userLogo = "";
    public int liveState;
    public boolean isVsinger;
    public SingerInfoEntity singerInfo;
    public transient Bitmap QRCodeBitmap;
    public String shareBackgroundImg = "";
    public String shareBgColor = "";
    public String shareCopywriting = "";
    public String shareIcon = "";
    public String repreSong = "";
    public int songCommentCount;
    public int songKugouIndex;
    public String programTitle = "";
    public long programStartTime;
    public long programEndTime;

    public boolean isVsinger() {
        return isVsinger;
    }

    public String getShareBackgroundImg() {
        return shareBackgroundImg;
    }
}
