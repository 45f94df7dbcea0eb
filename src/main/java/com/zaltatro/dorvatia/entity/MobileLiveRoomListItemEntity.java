/*
 * A Parcelable value object for one entry in a list of live rooms. It holds ids, a poster URL,
 * several int codes for stream, mode and type, flags, and optional playback info. Most members are
 * plain getters and setters; a few queries interpret the int codes. writeToParcel and the private
 * Parcel constructor form a pair that must stay in step field by field. Equality and hashing use
 * the game video id when one is set, and otherwise the room id together with the history flag.
 */
package com.zaltatro.dorvatia.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

public class MobileLiveRoomListItemEntity implements Parcelable
{
    /**
     * Android's Parcelable machinery finds this static field to rebuild instances;
     * createFromParcel hands the Parcel to the private constructor, which reads what writeToParcel
     * wrote.
     */
    public static final Parcelable.Creator<MobileLiveRoomListItemEntity> CREATOR = new Parcelable.Creator<MobileLiveRoomListItemEntity>()
    {
        @Override
        public MobileLiveRoomListItemEntity createFromParcel(Parcel parcel)
        {
            return new MobileLiveRoomListItemEntity(parcel);
        }

        @Override
        public MobileLiveRoomListItemEntity[] newArray(int size)
        {
            return new MobileLiveRoomListItemEntity[size];
        }
    };
    /**
     * isAllowUseFullMode compares liveMode with the literals 0 and 1, which are the values of
     * LIVEMODE_SINGLE_SCREEN and LIVEMODE_LEFTRIGHT_SCREEN below.
     */
    public static final int LIVEMODE_BIGSMALL_SCREEN = 2;
    public static final int LIVEMODE_LEFTRIGHT_SCREEN = 1;
    public static final int LIVEMODE_SINGLE_SCREEN = 0;
    public static final int ROOM_CAST_TYPE_KUQUN = 200;
    public static final int ROOM_RIGHT_TOP_TYPE_CLAN = 1;
    /**
     * The default streamType of 2 matches STREAMTYPE_SUPER_DEFINITION, and that is the only stream
     * type for which isAllowUseFullMode can return true.
     */
    public static final int STREAMTYPE_HIGH_DEFINITION = 1;
    public static final int STREAMTYPE_ORDINARY_DEFINITION = 0;
    public static final int STREAMTYPE_SUPER_DEFINITION = 2;
    private int business;
    /**
     * Starts at -1 and is carried through the Parcel unchanged, so -1 survives a round trip.
     */
    private int interval = -1;
    private int isPk;
    private boolean isFollow = false;

    /**
     * Public and writable both directly and through setFromHistory; it takes part in equals and
     * hashCode, so changing it while the object sits in a hash-based collection breaks lookups.
     */
    public boolean isFromHistory = false;
    private boolean isGuessLike;
    /**
     * isHomeRightFollowToRoom, isOfficialChannelRoom, isRecommend and isVirtualAdRoom are not
     * written to the Parcel, so a copy rebuilt from one gets these initial values.
     */
    private boolean isHomeRightFollowToRoom = false;
    private boolean isOfficialChannelRoom = false;
    private boolean isRecommend = false;
    private boolean isSinger = false;
    private boolean isVirtualAdRoom = false;
    private boolean haveSeenFlag;
    private int liveCast;
    private int liveMode = 0;
    private int musicType;
    /**
     * Starts empty, so equals and hashCode take the room-id path until a game video id is set.
     */
    private String mGameVideoId = "";
    private int mGameVideoType = -1;
    private String mIndexRoomType;
    private long mKugouId;
    private String mPosterUrl = "";
    /**
     * Defaults to PC. setRoomType cannot clear it, but the Parcel constructor can set it to null
     * when it reads -1.
     */
    private LiveRoomType mRoomType = LiveRoomType.PC;
    private long mRoomId;
    private String nickName;
    private int officialRecommendId;
    private long playedTime;
    private String playuuid;
    /**
     * recomJson, roomRightTopType, tag and uiType are also outside the Parcel format and come back
     * as their initial values after unparceling.
     */
    private String recomJson = "";
    private String recommendSongName = "";
    private int roomCast;
    private int roomRightTopType;
    private String singerPlayuuid = "";
    private int slideSourceId = 1;
    private String songName;
    private int source;
    private int streamType = 2;
    private TagEntity tag;
    private int timeMachineType = 0;
    private int ysGroupId;
    private RoomPlayBackInfo roomPlayBackInfo;
    private String sourceJson;
    private String uiType;

    public MobileLiveRoomListItemEntity()
    {
    }

    /**
     * Reads fields in exactly the order and width that writeToParcel writes them. Parcel data
     * carries no field names, so a read added, dropped or moved here without the same change there
     * shifts every later value.
     */
    private MobileLiveRoomListItemEntity(Parcel parcel)
    {
        this.mKugouId = parcel.readLong();
        this.mPosterUrl = parcel.readString();
        this.mRoomId = parcel.readLong();
        // -1 marks a null room type
        int roomTypeOrdinal = parcel.readInt();
        // Relies on LiveRoomType having the same constant order on the writing and reading sides.
        // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
        this.mRoomType = roomTypeOrdinal == -1 ? null : LiveRoomType.values()[roomTypeOrdinal];
        this.mIndexRoomType = parcel.readString();
        this.streamType = parcel.readInt();
        this.liveMode = parcel.readInt();
        this.isPk = parcel.readInt();
        this.business = parcel.readInt();
        // isFollow is stored as an int, while the other booleans use bytes. Each read must use the
        // same width as its write, or the stream misaligns.
        this.isFollow = parcel.readInt() == 1;
        this.source = parcel.readInt();
        this.nickName = parcel.readString();
        this.officialRecommendId = parcel.readInt();
        this.playuuid = parcel.readString();
        this.isGuessLike = parcel.readByte() != 0;
        this.playedTime = parcel.readLong();
        this.musicType = parcel.readInt();
        this.interval = parcel.readInt();
        this.songName = parcel.readString();
        this.liveCast = parcel.readInt();
        this.roomCast = parcel.readInt();
        this.slideSourceId = parcel.readInt();
        this.haveSeenFlag = parcel.readByte() != 0;
        this.mGameVideoId = parcel.readString();
        this.mGameVideoType = parcel.readInt();
        this.timeMachineType = parcel.readInt();
        this.isSinger = parcel.readByte() != 0;
        this.singerPlayuuid = parcel.readString();
        this.isFromHistory = parcel.readByte() != 0;
        this.recommendSongName = parcel.readString();
        this.ysGroupId = parcel.readInt();
        this.sourceJson = parcel.readString();
        // The class loader of RoomPlayBackInfo is passed so that the nested object can be
        // resolved. If null was written, null comes back.
        this.roomPlayBackInfo = ((RoomPlayBackInfo)parcel.readParcelable(RoomPlayBackInfo.class.getClassLoader()));
    }

    public String getUiType()
    {
        return this.uiType;
    }

    public RoomPlayBackInfo getRoomPlayBackInfo()
    {
        return this.roomPlayBackInfo;
    }

    public void setRoomPlayBackInfo(RoomPlayBackInfo roomPlayBackInfo)
    {
        this.roomPlayBackInfo = roomPlayBackInfo;
    }

    public int getGroupId()
    {
        return this.ysGroupId;
    }

    public void setGroupId(int ysGroupId)
    {
        this.ysGroupId = ysGroupId;
    }

    public int getRoomRightTopType()
    {
        return this.roomRightTopType;
    }

    public void setRoomRightTopType(int roomRightTopType)
    {
        this.roomRightTopType = roomRightTopType;
    }

    public int getSource()
    {
        return this.source;
    }

    public void setSource(int source)
    {
        this.source = source;
    }

    public long getKugouId()
    {
        return this.mKugouId;
    }

    public void setKugouId(long kugouId)
    {
        this.mKugouId = kugouId;
    }

    /**
     * Turns both null and "" into "", so callers never receive null here, even though setPosterUrl
     * accepts null.
     */
    public String getPosterUrl()
    {
        return TextUtils.isEmpty(this.mPosterUrl) ? "" : this.mPosterUrl;
    }

    public void setPosterUrl(String posterUrl)
    {
        this.mPosterUrl = posterUrl;
    }

    public long getRoomId()
    {
        return this.mRoomId;
    }

    public void setRoomId(long roomId)
    {
        this.mRoomId = roomId;
    }

    public String getIndexRoomType()
    {
        return this.mIndexRoomType;
    }

    public void setIndexRoomType(String indexRoomType)
    {
        this.mIndexRoomType = indexRoomType;
    }

    public int getIsPk()
    {
        return this.isPk;
    }

    public void setIsPk(int isPk)
    {
        this.isPk = isPk;
    }

    public int getLiveMode()
    {
        return this.liveMode;
    }

    public void setLiveMode(int liveMode)
    {
        this.liveMode = liveMode;
    }

    public int getStreamType()
    {
        return this.streamType;
    }

    public void setStreamType(int streamType)
    {
        this.streamType = streamType;
    }

    public int getBusiness()
    {
        return this.business;
    }

    public void setBusiness(int business)
    {
        this.business = business;
    }

    public boolean isFollow()
    {
        return this.isFollow;
    }

    public void setFromHistory(boolean isFromHistory)
    {
        this.isFromHistory = isFromHistory;
    }

    public void setFollow(boolean isFollow)
    {
        this.isFollow = isFollow;
    }

    public LiveRoomType getRoomType()
    {
        return this.mRoomType;
    }

    /**
     * A null argument is ignored and the previous type is kept.
     */
    public void setRoomType(LiveRoomType roomType)
    {
        if (roomType != null)
            this.mRoomType = roomType;
    }

    public boolean isRecommend()
    {
        return this.isRecommend;
    }

    public void setRecommend(boolean isRecommend)
    {
        this.isRecommend = isRecommend;
    }

    public boolean isOfficialChannelRoom()
    {
        return this.isOfficialChannelRoom;
    }

    public void setOfficialChannelRoom(boolean isOfficialChannelRoom)
    {
        this.isOfficialChannelRoom = isOfficialChannelRoom;
    }

    /**
     * When either item has a non-empty game video id, that id alone decides equality. Otherwise the
     * items must share mRoomId and isFromHistory, so the same room from history and not from
     * history are distinct.
     */
    public boolean equals(Object object)
    {
        boolean result = false;
        if ((object != null) && ((object instanceof MobileLiveRoomListItemEntity)))
        {
            MobileLiveRoomListItemEntity entity = (MobileLiveRoomListItemEntity)object;
            // An id on either side is enough to take this branch. For example, "v1" against ""
            // gives TextUtils.equals("v1", "") = false, even when the room ids match.
            if (!StringUtils.isEmpty(getGameVideoId())
                    || !StringUtils.isEmpty(entity.getGameVideoId()))
                return TextUtils.equals(getGameVideoId(), entity.getGameVideoId());
            if ((entity.mRoomId == this.mRoomId) && (entity.isFromHistory == this.isFromHistory))
                result = true;
        }
        return result;
    }

    /**
     * Follows the same split as equals, so equal objects hash alike. A non-empty game video id
     * hashes as that string. Otherwise the 64-bit room id is folded to 32 bits, added to 527, and
     * the sign bit is flipped for history items. For example, mRoomId 5 gives 532, or 532 ^
     * 0x80000000 = -2147483116 when isFromHistory is set.
     */
    public int hashCode()
    {
        int i;
        if (!StringUtils.isEmpty(getGameVideoId()))
        {
            i = getGameVideoId().hashCode();
        }
        else
        {
            // >>> binds tighter than ^, so this is mRoomId ^ (mRoomId >>> 32): the high and low
            // halves are XORed before the cast. For example, 0x100000002 gives 0x100000003, which
            // casts to 3 and yields 530.
            int j = 527 + (int)(this.mRoomId ^ this.mRoomId >>> 32);
            i = j;
            if (this.isFromHistory)
                i = j ^ 0x80000000;
        }
        return i;
    }

    /**
     * Returning 0 reports that the Parcel carries no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here is the format that the private constructor reads back; the two methods
     * must change together.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.mKugouId);
        parcel.writeString(this.mPosterUrl);
        parcel.writeLong(this.mRoomId);
        LiveRoomType roomType = this.mRoomType;
        // -1 stands in for a null room type because ordinals start at 0, and the constructor maps
        // -1 back to null.
        parcel.writeInt(roomType == null ? -1 : roomType.ordinal());
        parcel.writeString(this.mIndexRoomType);
        parcel.writeInt(this.streamType);
        parcel.writeInt(this.liveMode);
        parcel.writeInt(this.isPk);
        parcel.writeInt(this.business);
        parcel.writeInt(this.isFollow ? 1 : 0);
        parcel.writeInt(this.source);
        parcel.writeString(this.nickName);
        parcel.writeInt(this.officialRecommendId);
        parcel.writeString(this.playuuid);
        parcel.writeByte((byte) (this.isGuessLike ? 1 : 0));
        parcel.writeLong(this.playedTime);
        parcel.writeInt(this.musicType);
        parcel.writeInt(this.interval);
        parcel.writeString(this.songName);
        parcel.writeInt(this.liveCast);
        parcel.writeInt(this.roomCast);
        parcel.writeInt(this.slideSourceId);
        parcel.writeByte((byte) (this.haveSeenFlag ? 1 : 0));
        parcel.writeString(this.mGameVideoId);
        parcel.writeInt(this.mGameVideoType);
        parcel.writeInt(this.timeMachineType);
        parcel.writeByte((byte) (this.isSinger ? 1 : 0));
        parcel.writeString(this.singerPlayuuid);
        parcel.writeByte((byte) (this.isFromHistory ? 1 : 0));
        parcel.writeString(this.recommendSongName);
        parcel.writeInt(this.ysGroupId);
        parcel.writeString(this.sourceJson);
        // The flags given to this method are passed on unchanged to the nested RoomPlayBackInfo.
        parcel.writeParcelable(this.roomPlayBackInfo, flags);
    }

    /**
     * Writes the same field as setIndexRoomType.
     */
    public void setIndexRandomType(String indexRoomType)
    {
        this.mIndexRoomType = indexRoomType;
    }

    /**
     * True only when streamType is 2 and liveMode is 0 or 1. The defaults (2, 0) give true;
     * streamType 2 with liveMode 2 gives false, and so does any other stream type.
     */
    public boolean isAllowUseFullMode()
    {
        if (this.streamType == 2)
        {
            int mode = this.liveMode;
            if ((mode == 0) || (mode == 1))
                return true;
        }
        return false;
    }

    public int getOfficialRecommendId()
    {
        return this.officialRecommendId;
    }

    public void setOfficialRecommendId(int officialRecommendId)
    {
        this.officialRecommendId = officialRecommendId;
    }

    public TagEntity getTag()
    {
        return this.tag;
    }

    public void setTag(TagEntity tag)
    {
        this.tag = tag;
    }

    public String getNickName()
    {
        return this.nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getPlayuuid()
    {
        return this.playuuid;
    }

    public void setPlayuuid(String playuuid)
    {
        this.playuuid = playuuid;
    }

    public long getPlayedTime()
    {
        return this.playedTime;
    }

    public void setPlayedTime(long playedTime)
    {
        this.playedTime = playedTime;
    }

    public int getInterval()
    {
        return this.interval;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public void setMusicType(int musicType)
    {
        this.musicType = musicType;
    }

    /**
     * Only musicType 3 counts as playback. Any other value, including the default 0, gives false.
     */
    public boolean isPlayBack()
    {
        return this.musicType == 3;
    }

    public boolean isGuessLike()
    {
        return this.isGuessLike;
    }

    public void setGuessLike(boolean isGuessLike)
    {
        this.isGuessLike = isGuessLike;
    }

    public String getSongName()
    {
        return this.songName;
    }

    public void setSongName(String songName)
    {
        this.songName = songName;
    }

    public int getLiveCast()
    {
        return this.liveCast;
    }

    public void setLiveCast(int liveCast)
    {
        this.liveCast = liveCast;
    }

    public int getRoomCast()
    {
        return this.roomCast;
    }

    public void setRoomCast(int roomCast)
    {
        this.roomCast = roomCast;
    }

    public int getSlideSourceId()
    {
        return this.slideSourceId;
    }

    public void setSlideSourceId(int slideSourceId)
    {
        this.slideSourceId = slideSourceId;
    }

    public void setIsHomeRightFollowToRoom(boolean isHomeRightFollowToRoom)
    {
        this.isHomeRightFollowToRoom = isHomeRightFollowToRoom;
    }

    public boolean isHomeRightFollowToRoom()
    {
        return this.isHomeRightFollowToRoom;
    }

    public boolean isHaveSeenFlag()
    {
        return this.haveSeenFlag;
    }

    public void setHaveSeenFlag(boolean haveSeenFlag)
    {
        this.haveSeenFlag = haveSeenFlag;
    }

    public void setRecomJson(String recomJson)
    {
        this.recomJson = recomJson;
    }

    public String getRecomJson()
    {
        return this.recomJson;
    }

    public String getGameVideoId()
    {
        return this.mGameVideoId;
    }

    /**
     * Gives "" when there is no playback info; otherwise gives the info's videoId as stored there.
     */
    public String getPlayBackId()
    {
        RoomPlayBackInfo playBackInfo = this.roomPlayBackInfo;
        if (playBackInfo != null)
            return playBackInfo.videoId;
        return "";
    }

    public void setGameVideoId(String gameVideoId)
    {
        this.mGameVideoId = gameVideoId;
    }

    public int getGameVideoType()
    {
        return this.mGameVideoType;
    }

    public void setmGameVideoType(int gameVideoType)
    {
        this.mGameVideoType = gameVideoType;
    }

    /**
     * Only timeMachineType 1 gives true; the default 0 and every other value give false.
     */
    public boolean isSingerTimeMachine()
    {
        int type = this.timeMachineType;
        boolean result = false;
        if (type == 1)
            result = true;
        return result;
    }

    public void setTimeMachineType(int timeMachineType)
    {
        this.timeMachineType = timeMachineType;
    }

    public boolean isSinger()
    {
        return this.isSinger;
    }

    public void setSinger(boolean isSinger)
    {
        this.isSinger = isSinger;
    }

    public String getSingerPlayuuid()
    {
        return this.singerPlayuuid;
    }

    public void setSingerPlayuuid(String singerPlayuuid)
    {
        this.singerPlayuuid = singerPlayuuid;
    }

    public boolean isVirtualAdRoom()
    {
        return this.isVirtualAdRoom;
    }

    public void setVirtualAdRoom(boolean isVirtualAdRoom)
    {
        this.isVirtualAdRoom = isVirtualAdRoom;
    }

    public String getRecommendSongName()
    {
        return this.recommendSongName;
    }

    public void setRecommendSongName(String recommendSongName)
    {
        this.recommendSongName = recommendSongName;
    }

    public String getSourceJson()
    {
        return this.sourceJson;
    }

    public void setSourceJson(String sourceJson)
    {
        this.sourceJson = sourceJson;
    }
}
