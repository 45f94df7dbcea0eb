/*
 * Holds one video feed item as plain public fields grouped into nested parts: anchor details
 * (StarInfo with its Tag list), room details (PartyRoom), the clip itself (Video), the collection
 * it belongs to (VideoCollections) and a multi-person video room. Each part implements Parcelable
 * on its own, and the outer writeToParcel and parcel constructor hand off to the nested parts, so
 * an item can be passed between Android components as one object. Every parcel constructor must
 * read fields in exactly the order its writeToParcel writes them. A few small boolean helpers turn
 * integer status codes into checks.
 */
package com.zaltatro.dorvatia.modul.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoEntity implements Parcelable,BaseEntity{

    /**
     * Parts start as empty objects so a freshly built item has no null parts, but the parcel
     * constructor replaces them with whatever was written, and a null written by writeParcelable
     * comes back as null, so code reading an unparceled item should still check.
     */
    public StarInfo starInfo = new StarInfo();          //主播信息
    public PartyRoom partyRoom = new PartyRoom();       //直播间信息
    public Video video = new Video();        //视频信息
    public String h5Url = "";          //h5地址
    /**
     * Read by isPlayBackType, where the value 4 marks a playback source; other values are not
     * interpreted in this class.
     */
    public int recommendType;           //首屏推荐列表返回
    public int videoType;               //视频类型
    /**
     * Also reached through setLastPlaybackId and getLastPlaybackId at the bottom of the class,
     * which only wrap this public field.
     */
    public long lastPlaybackId;         //预发布id
    /**
     * 0 means lyrics are hidden; other values are carried through untouched by this class.
     */
    public int showLrc = 0;             //是否展示歌词 0不展示
    public VideoCollections collections = new VideoCollections();      //视频合集信息

    public VideoEntity() {
    }

    /**
     * Android calls createFromParcel to rebuild an item and newArray to size typed arrays;
     * VideoCollections also uses this creator to rebuild its nested list of VideoEntity.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        public VideoEntity createFromParcel(Parcel parcel) {
            return new VideoEntity(parcel);
        }

        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel: three nested parts, the URL, the two type ints,
     * the long id, the lyric flag and finally the collection; reordering either side shifts every
     * later field.
     */
    protected VideoEntity(Parcel parcel) {
        starInfo = parcel.readParcelable(StarInfo.class.getClassLoader());
        partyRoom = parcel.readParcelable(PartyRoom.class.getClassLoader());
        video = parcel.readParcelable(Video.class.getClassLoader());
        h5Url = parcel.readString();
        recommendType = parcel.readInt();
        videoType = parcel.readInt();
        lastPlaybackId = parcel.readLong();
        showLrc = parcel.readInt();
        collections = parcel.readParcelable(VideoCollections.class.getClassLoader());
    }

    /**
     * 是否是回放播放源
     */
    public boolean isPlayBackType(){
        // Example: an item with recommendType 4 returns true; 0 or any other value returns false.
        return recommendType == 4;
    }

    /**
     * 是否有replace_id 1:有 其他：没有
     */
    public boolean hasReplaceId(){
        // video can be null after unparceling, so a missing part counts as having no replace id
        // instead of throwing.
        if(video != null){
            return video.hasReplaceId();
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same flags value is passed down so each nested part writes itself with the caller's
        // flags.
        dest.writeParcelable(starInfo,flags);
        dest.writeParcelable(partyRoom,flags);
        dest.writeParcelable(video,flags);
        dest.writeString(h5Url);
        dest.writeInt(recommendType);
        dest.writeInt(videoType);
        dest.writeLong(lastPlaybackId);
        dest.writeInt(showLrc);
        dest.writeParcelable(collections,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Anchor details; its roomId is private and is read through getRoomId, which can redirect to a
     * companion room.
     */
    public static class StarInfo implements Parcelable,BaseEntity{

        public long kugouId;        //酷狗id
        public int sex;             //主播性别 0女 1男
        public int age;             //主播年龄
        public String nickName = "";        //主播名称
        /**
         * Within this class it is only filled by the parcel constructor; callers go through
         * getRoomId rather than reading this raw value.
         */
        private long roomId;          //当前直播间 房间id
        public long userId;         //ID
        public String logo = "";        //主播头像
        public String distance = "";        //主播距离
        public String lastActive = "";      //主播上次活跃
        public String cityName = "";       //主播所在城市
        public int liveStatus;      //是否开播
        public int onlineStatus;        //是否在线
        public String views = "";      //主播明细
        public List<Tag> tags = new ArrayList<>();      //主播标签
        public int followed;        //是否关注
        public int fromFollowed;

        /**
         * When present and active, overrides the stored roomId in getRoomId.
         */
        public PartyRoomStatus videoPartyRoom;

        public StarInfo() {}

        protected StarInfo(Parcel parcel) {
            kugouId = parcel.readLong();
            sex = parcel.readInt();
            age = parcel.readInt();
            nickName = parcel.readString();
            roomId = parcel.readLong();
            userId = parcel.readLong();
            logo = parcel.readString();
            distance = parcel.readString();
            lastActive = parcel.readString();
            cityName = parcel.readString();
            liveStatus = parcel.readInt();
            onlineStatus = parcel.readInt();
            views = parcel.readString();
            followed = parcel.readInt();
            fromFollowed = parcel.readInt();
            // The tag list is read last, mirroring writeToParcel rather than the field declaration
            // order, where tags sit before followed.
            tags = parcel.createTypedArrayList(Tag.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(kugouId);
            dest.writeInt(sex);
            dest.writeInt(age);
            dest.writeString(nickName);
            dest.writeLong(roomId);
            dest.writeLong(userId);
            dest.writeString(logo);
            dest.writeString(distance);
            dest.writeString(lastActive);
            dest.writeString(cityName);
            dest.writeInt(liveStatus);
            dest.writeInt(onlineStatus);
            dest.writeString(views);
            dest.writeInt(followed);
            dest.writeInt(fromFollowed);
            dest.writeTypedList(tags);
        }

        public long getRoomId(){
            // Example: with videoPartyRoom set and isPartting true, the id comes from
            // videoPartyRoom; with it null or not active, the stored roomId is returned.
            return isVideoPartyRoom() ? videoPartyRoom.getRoomId() : roomId;
        }

        /**
         * 是否是视频陪伴直播间
         */
        public boolean isVideoPartyRoom(){
            // The null check runs first so an anchor without a companion room simply reports
            // false.
            return videoPartyRoom != null && videoPartyRoom.isPartting();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StarInfo> CREATOR = new Creator<StarInfo>() {
            public StarInfo createFromParcel(Parcel parcel) {
                return new StarInfo(parcel);
            }

            public StarInfo[] newArray(int size) {
                return new StarInfo[size];
            }
        };
    }

    /**
     * Tag has only the parcel constructor here, so within this file tags are created only by
     * Tag.CREATOR when StarInfo unparcels its list.
     */
    public static class Tag implements Parcelable,BaseEntity{

        public String tagName = "";         //标签名称
        public String tagId = "";           //标签id

        protected Tag(Parcel parcel) {
            tagName = parcel.readString();
            tagId = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tagName);
            dest.writeString(tagId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            public Tag createFromParcel(Parcel parcel) {
                return new Tag(parcel);
            }

            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }

    /**
     * Plain room summary; its six fields are written and read in declaration order.
     */
    public static class PartyRoom implements Parcelable,BaseEntity{

        public String roomName = "";        //直播间名称
        public String nickName = "";        //主播名称
        public String logo = "";            //直播间头像
        public String tagName = "";         //直播间标签
        public String roomNotice = "";      //直播间公告
        public int onlineUserNum;   //在线人数

        public PartyRoom() {
        }

        public PartyRoom(Parcel parcel) {
            roomName = parcel.readString();
            nickName = parcel.readString();
            logo = parcel.readString();
            tagName = parcel.readString();
            roomNotice = parcel.readString();
            onlineUserNum = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomName);
            dest.writeString(nickName);
            dest.writeString(logo);
            dest.writeString(tagName);
            dest.writeString(roomNotice);
            dest.writeInt(onlineUserNum);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PartyRoom> CREATOR = new Creator<PartyRoom>() {
            public PartyRoom createFromParcel(Parcel parcel) {
                return new PartyRoom(parcel);
            }

            public PartyRoom[] newArray(int size) {
                return new PartyRoom[size];
            }
        };
    }

    /**
     * The clip and its counters; the parcel constructor and writeToParcel both follow declaration
     * order field by field, including the typed topic list in the middle.
     */
    public static class Video implements Parcelable,BaseEntity{

        public String videoUrl = "";            //视频url
        public String imgUrl = "";              //封面预览url
        public int videoSize;                   //视频大小
        public String videoId = "";             //视频ID
        public String shortVideoId = "";        //视频ID（短）
        public String videoHash = "";           //视频hash
        /**
         * Separate from the outer VideoEntity.videoType; both are parceled independently and
         * neither is derived from the other.
         */
        public int videoType;                   //视频来源：1-APP录屏 2-APP手机拍摄 3-APP视频上传（目前后台都放在这个桶 统计使用）
        public long commentCnt;                 //评论数
        public long likeCnt;                    //点赞数
        public long giftCnt;                    //礼物数
        public long views;                      //观看数
        public int isLike = 0;                      //作品是否点过赞(1:是 其他：否)

        public String title = "";                        //视频标题
        public String song = "";                        //视频歌曲名称
        public List<DynamicsDetailEntity.DynamicsTopic> topics = new ArrayList<>();              //视频标签
        public String audioId = "";                     //音频id
        public String userAudioId = "";                 //用户音频id
        public long addTime;                    //制作视频时间
        public String cityInfo = "";                   //上传视频的城市地址
        public String source = "";      //视频来源标识(1:默认 2:分拍发布 3:礼物用户上传 4:动态故事)
        public String audioHash = "";                  //音频hash
        public int videoUrlType;               //视频媒资库标记(1-数据 2-标准)
        public String dynamicId = "";                  //动态id

        //1.图文   2.短视频(横屏)   3.短视频(竖频)   4.其他(长视频)
        public int dynamicType = 0;

        //视频屏幕类型(0-竖屏 1-横屏)
        public int videoScreen = 0;

        /**
         * Only the value 1 counts as present; hasReplaceId() below compares against 1, so 2 or -1
         * are treated the same as 0.
         */
        public int hasReplaceId = 0;    //是否有replaceId，用于H265视频播放。无法播放就播放replaceshortvideoid(1:有  其他：没有)
        public int duration = 0; //视频总时长

        public Video() {
        }

        public Video(Parcel parcel) {
            videoUrl = parcel.readString();
            imgUrl = parcel.readString();
            videoSize = parcel.readInt();
            videoId = parcel.readString();
            shortVideoId = parcel.readString();
            videoHash = parcel.readString();
            videoType = parcel.readInt();
            commentCnt = parcel.readLong();
            likeCnt = parcel.readLong();
            giftCnt = parcel.readLong();
            views = parcel.readLong();
            isLike = parcel.readInt();
            title = parcel.readString();
            song = parcel.readString();
            // Topics are rebuilt through DynamicsTopic's own creator, so that class must stay
            // Parcelable with a matching CREATOR.
            topics = parcel.createTypedArrayList(DynamicsDetailEntity.DynamicsTopic.CREATOR);
            audioId = parcel.readString();
            userAudioId = parcel.readString();
            addTime = parcel.readLong();
            cityInfo = parcel.readString();
            source = parcel.readString();
            audioHash = parcel.readString();
            videoUrlType = parcel.readInt();
            dynamicId = parcel.readString();
            dynamicType = parcel.readInt();
            videoScreen = parcel.readInt();
            hasReplaceId = parcel.readInt();
            duration = parcel.readInt();
        }

        /**
         * 是否横屏视频
         */
        public boolean isHorizontalScreen(){
            // Only 1 means landscape; 0 and any unexpected value are treated as portrait.
            return videoScreen == 1;
        }

        /**
         * 是否有replace_id 1:有 其他：没有
         */
        public boolean hasReplaceId(){
            return hasReplaceId == 1 ;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoUrl);
            dest.writeString(imgUrl);
            dest.writeInt(videoSize);
            dest.writeString(videoId);
            dest.writeString(shortVideoId);
            dest.writeString(videoHash);
            dest.writeInt(videoType);
            dest.writeLong(commentCnt);
            dest.writeLong(likeCnt);
            dest.writeLong(giftCnt);
            dest.writeLong(views);
            dest.writeInt(isLike);
            dest.writeString(title);
            dest.writeString(song);
            // writeTypedList pairs with createTypedArrayList in the constructor; both must stay at
            // this position between song and audioId.
            dest.writeTypedList(topics);
            dest.writeString(audioId);
            dest.writeString(userAudioId);
            dest.writeLong(addTime);
            dest.writeString(cityInfo);
            dest.writeString(source);
            dest.writeString(audioHash);
            dest.writeInt(videoUrlType);
            dest.writeString(dynamicId);
            dest.writeInt(dynamicType);
            dest.writeInt(videoScreen);
            dest.writeInt(hasReplaceId);
            dest.writeInt(duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Video> CREATOR = new Creator<Video>() {
            public Video createFromParcel(Parcel parcel) {
                return new Video(parcel);
            }

            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }

    /**
     * Each entry in list is a full VideoEntity that itself carries a collections object, so
     * parceling recurses through every nested item and its own collection.
     */
    public static class VideoCollections implements Parcelable,BaseEntity{

        public long collectionId;    //合集id
        public String title = "";         //合集名称
        public List<VideoEntity> list = new ArrayList<>();     //合集视频列表
        public int hasNextPage;      //是否有下一页
        public int total;      //视频总数量


        protected VideoCollections(Parcel parcel) {
            collectionId = parcel.readLong();
            title = parcel.readString();
            // Rebuilt with the outer VideoEntity.CREATOR, which in turn reads another
            // VideoCollections for each entry.
            list = parcel.createTypedArrayList(VideoEntity.CREATOR);
            hasNextPage = parcel.readInt();
            total = parcel.readInt();
        }

        public VideoCollections() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(collectionId);
            dest.writeString(title);
            dest.writeTypedList(list);
            dest.writeInt(hasNextPage);
            dest.writeInt(total);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoCollections> CREATOR = new Creator<VideoCollections>() {
            public VideoCollections createFromParcel(Parcel parcel) {
                return new VideoCollections(parcel);
            }

            public VideoCollections[] newArray(int size) {
                return new VideoCollections[size];
            }
        };

        /**
         * Repeats the parcel constructor's reads in the same order but overwrites this instance's
         * fields instead of making a new one; any change to writeToParcel must be mirrored in both
         * places.
         */
        public void readFromParcel(Parcel parcel){
            collectionId = parcel.readLong();
            title = parcel.readString();
            list = parcel.createTypedArrayList(VideoEntity.CREATOR);
            hasNextPage = parcel.readInt();
            total = parcel.readInt();
        }
    }

    /**
     *多人视频信息
     */
    public MultiVideoRoom multiVideoRoom;

    /**
     * Multi-person room data kept in private fields; within this class only the outer
     * isVideoPartyRoom reads roomId.
     */
    public static class MultiVideoRoom implements Parcelable,BaseEntity{

        /**
         * 源酷狗ID
         */
        private long kugouId;

        /**
         * 房间ID
         */
        private int roomId;

        /**
         * 房间名
         */
        private String roomName = "";

        /**
         * 房间封面
         */
        private String roomCover= "";


        /**
         * 直播状态：0工作室(未直播)，1直播中，2短暂离开
         */
        private int liveStatus;

        protected MultiVideoRoom(Parcel parcel) {
            kugouId = parcel.readLong();
            // roomId is an int here, unlike the long room ids in StarInfo, and writeToParcel uses
            // writeInt to match.
            roomId = parcel.readInt();
            roomName = parcel.readString();
            roomCover = parcel.readString();
            liveStatus = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(kugouId);
            dest.writeInt(roomId);
            dest.writeString(roomName);
            dest.writeString(roomCover);
            dest.writeInt(liveStatus);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a room from a parcel written by writeToParcel above, field for field in the
         * same order.
         */
        public static final Parcelable.Creator<MultiVideoRoom> CREATOR = new Creator<MultiVideoRoom>() {
            @Override
            public MultiVideoRoom createFromParcel(Parcel source) {
                return new MultiVideoRoom(source);
            }

            @Override
            public MultiVideoRoom[] newArray(int size) {
                return new MultiVideoRoom[size];
            }
        };
    }


    /**
     * 预发布id
     */
    public void setLastPlaybackId(long lastPlaybackId) {
        this.lastPlaybackId = lastPlaybackId;
    }

    /**
     * 获取当前预发布id
     */
    public long getLastPlaybackId() {
        return lastPlaybackId;
    }

    /**
     * 是否是视频直播间
     */
    public boolean isVideoPartyRoom(){
        // Differs from StarInfo.isVideoPartyRoom: this checks the multi-person room, and a room id
        // of 0 or below counts as no room. Example: roomId 123 returns true, 0 returns false.
        return multiVideoRoom != null && multiVideoRoom.roomId > 0;
    }
}
