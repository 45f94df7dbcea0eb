/*
 * Holds one recommended video's anchor, room, song and tracking data, and carries it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel read and write the
 * same twelve fields in the same order, which is what lets a parceled copy come back intact.
 * getRecomJson hands out the recommendation payload with its quotes escaped, ready to be nested in
 * a statistics string.
 */
package com.zaltatro.dorvatia.allinone.watch.newuser.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * 推荐列表的每一枚视频
 */
public class RecommendedVideoEntity implements Parcelable, BaseEntity {

    public long kugouId;

    public String nickName;
    public String userLogo;

    public int roomId;

    public String songName;

    public int musicType;
    public int playedTime;
    /**
     * 值为1是频道直播
     */
    public int isChannelRoom;
    public int fansCount;
    public String playuuid;
    /**
     * Exposed only through getRecomJson, which escapes it on the way out.
     */
    private String recomJson;
    public SingerExtEntity singerExt;


    public boolean isChannelRoom() {
        // Any value other than 1, including the default 0, counts as not a channel room.
        return isChannelRoom == 1;
    }

    public RecommendedVideoEntity() {
    }


    /**
     * The read order must match writeToParcel exactly. A field added to one needs the same
     * position in the other, or every later field is read from the wrong bytes.
     */
    protected RecommendedVideoEntity(Parcel in) {
        kugouId = in.readLong();
        roomId = in.readInt();
        nickName = in.readString();
        songName = in.readString();
        // singerExt may be null; writeParcelable writes a null marker that readParcelable turns
        // back into null.
        singerExt = in.readParcelable(SingerExtEntity.class.getClassLoader());
        musicType = in.readInt();
        isChannelRoom = in.readInt();
        playedTime = in.readInt();
        playuuid = in.readString();
        recomJson = in.readString();
        fansCount = in.readInt();
        userLogo = in.readString();
    }

    public static final Creator<RecommendedVideoEntity> CREATOR = new Creator<RecommendedVideoEntity>() {
        @Override
        public RecommendedVideoEntity createFromParcel(Parcel in) {
            return new RecommendedVideoEntity(in);
        }

        @Override
        public RecommendedVideoEntity[] newArray(int size) {
            return new RecommendedVideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(kugouId);
        dest.writeInt(roomId);
        dest.writeString(nickName);
        dest.writeString(songName);
        dest.writeParcelable(singerExt, flags);
        dest.writeInt(musicType);
        dest.writeInt(isChannelRoom);
        dest.writeInt(playedTime);
        dest.writeString(playuuid);
        dest.writeString(recomJson);
        dest.writeInt(fansCount);
        dest.writeString(userLogo);
    }

    public String getRecomJson() {
        if (TextUtils.isEmpty(recomJson)) {
            // Null and empty both yield "", never null.
            return "";
        } else {
            return recomJson.replace("\"", "\\\"");
        }
    }
}
