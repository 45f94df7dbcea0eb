/*
 * Models one star's page of dynamic posts and the data nested in each post, with Android Parcel
 * support so objects can be passed between components. DynamicsDetailEntity wraps the paged post
 * list, the star's profile and an official-account card. Each DynamicsItem carries a contentType
 * code that decides which nested payload its helper methods read: images, short video, highlight
 * video, song, radio, time-machine video and others. Each Parcelable class here writes its fields
 * in a fixed sequence in writeToParcel and reads them back in that same sequence in its Parcel
 * constructor, so the two lists must be edited together. DynamicsShortVideo builds an ordered list
 * of playback URLs from the quality setting and HEVC support, and callers step through that list
 * by retry index.
 */
package com.zaltatro.dorvatia.dynamics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.NoneNullArrayList;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus;
import com.zaltatro.dorvatia.entity.ShortVideoLabel;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;
import com.zaltatro.dorvatia.shortvideo.player.entity.H265FileEntity;
import com.zaltatro.dorvatia.shortvideo.player.support.HevcSupport;
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response for one page: a paging flag, the star's posts, the star's profile and the
 * official-account card. Object fields start as new instances and strings start empty, so readers
 * need no null checks until something assigns null to these public fields. This outer class is not
 * Parcelable; only the nested types are.
 */
public class DynamicsDetailEntity implements BaseEntity {

    public int hasNext;
    public int isIdolFans;
    public int noPublishCount;
    /**
     * Posts in page order. The list starts empty, not null, so callers can iterate it before any
     * data arrives.
     */
    public NoneNullArrayList<DynamicsItem> list = new NoneNullArrayList<>();
    public StarInfo starInfo = new StarInfo();
    public String hasBuyDynamicIds = "";
    public OfficialInfo officialInfo = new OfficialInfo();
    public String noPublishImageUrl = "";

    /**
     * Profile of the star who owns the posts; DynamicsItem also embeds one. Only part of it
     * travels through a Parcel. followed, videoPartyRoom and mAnchorInfo are not written, so a
     * copy rebuilt from a Parcel keeps their initializer values: false and freshly created
     * objects.
     */
    public static class StarInfo implements Parcelable, BaseEntity {
        public boolean followed;

        public long kugouId;

        public long userId;

        public int starLevel;

        public int richLevel;

        public long roomId;

        public String userLogo = "";

        public double coinSpend;

        public String userName = "";

        public String nickName = "";

        public int sex;

        public long singerId;

        public SingerExtEntity singerExt = new SingerExtEntity();

        public int liveStatus;

        public int officialStatus;

        public PartyRoomStatus partyRoom = new PartyRoomStatus();

        public PartyRoomStatus videoPartyRoom = new PartyRoomStatus();

        public String roomTitle;

        /**
         * True only while videoPartyRoom exists and reports itself active. The null check is
         * needed because the field is public and may be set to null.
         */
        public boolean isVideoPartyRoom() {
            return videoPartyRoom != null && videoPartyRoom.isPartting();
        }

        /**
         * Created by its initializer in both constructors, because instance initializers run
         * before either constructor body. It is never parcelled, so a copy holds a blank instance.
         */
        public CategoryAnchorInfo mAnchorInfo = new CategoryAnchorInfo();

        /**
         * Sets roomTitle to empty here. The Parcel constructor instead takes whatever string was
         * written, which may be null.
         */
        public StarInfo() {
            this.roomTitle = "";
        }

        /**
         * The read sequence starts with userLogo, roomId and coinSpend, and it must match
         * writeToParcel position for position. A field added to one method and not the other
         * shifts every later read onto the wrong value and type.
         */
        protected StarInfo(Parcel in) {
            userLogo = in.readString();
            roomId = in.readLong();
            coinSpend = in.readDouble();
            nickName = in.readString();
            sex = in.readInt();
            userName = in.readString();
            userId = in.readLong();
            starLevel = in.readInt();
            richLevel = in.readInt();
            kugouId = in.readLong();
            singerId = in.readLong();
            // readParcelable returns null when a null was written, so singerExt and partyRoom can
            // come back null even though their initializers create objects.
            singerExt = in.readParcelable(SingerExtEntity.class.getClassLoader());
            liveStatus = in.readInt();
            officialStatus = in.readInt();
            partyRoom = in.readParcelable(PartyRoomStatus.class.getClassLoader());
            roomTitle = in.readString();
        }

        /**
         * Android finds this static field by its name, CREATOR, when it rebuilds StarInfo objects
         * from a Parcel. newArray only allocates an array of nulls of the requested size.
         */
        public static final Creator<StarInfo> CREATOR = new Creator<StarInfo>() {
            @Override
            public StarInfo createFromParcel(Parcel in) {
                return new StarInfo(in);
            }

            @Override
            public StarInfo[] newArray(int size) {
                return new StarInfo[size];
            }
        };

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The second argument holds the Parcelable write flags and is passed unchanged to the
         * nested writeParcelable calls.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(userLogo);
            parcel.writeLong(roomId);
            parcel.writeDouble(coinSpend);
            parcel.writeString(nickName);
            parcel.writeInt(sex);
            parcel.writeString(userName);
            parcel.writeLong(userId);
            parcel.writeInt(starLevel);
            parcel.writeInt(richLevel);
            parcel.writeLong(kugouId);
            parcel.writeLong(singerId);
            parcel.writeParcelable(singerExt, i);
            parcel.writeInt(liveStatus);
            parcel.writeInt(officialStatus);
            parcel.writeParcelable(partyRoom, i);
            parcel.writeString(roomTitle);
        }
    }

    /**
     * One post in the feed. The is-methods pair each contentType code with a payload field: 3 with
     * shortVideoEntity, 5 with highDetail, 6 with song, 8 with radio, 10 with timeMachineVideo, 11
     * with excellentVideo and 13 with highlightVideo. Code 1 is served by the imgs list. Most
     * payload fields start as new objects, so a post of one type still carries blank payloads of
     * the other types.
     */
    public static class DynamicsItem implements Parcelable, BaseEntity {
        /**
         * Set by the int constructor or read from a Parcel. There is no no-argument constructor,
         * so code that creates an item directly must pass a type.
         */
        public int contentType;

        public String contentTypeDesc = "";

        public long kugouId;

        public long likeCnt;

        public long giftCnt;

        public int shareCount;

        public String id = "";

        public String parentId = "";

        public long commentCnt;

        public String contentTitle = "";

        public String contentIds = "";

        /**
         * Read through isPrivate(): 1 means private and any other value, including the default 0,
         * counts as not private.
         */
        public int isPrivate;

        /**
         * Read through ishasPriority(): only 1 counts. canJumpToFullScreen lets a private image
         * post open full screen when this is 1.
         */
        public int hasPriority;

        public long playCount;
        //亲密度等级
        public int intimacyLevel;

        public long addTime;

        public List<DynamicsPhoto> imgs = new ArrayList<>();

        public int isLike;

        public long musicalNotesNum;

        public boolean isRealPrivate;

        public int isIdolFans = 0;

        public boolean followStateChanged;

        public boolean followed;

        public int sourceType;

        public int status;

        public long viewCnt;

        public long heat;

        public int isTop;

        public boolean isRealLike;

        public int isHot;

        public boolean isExpand;

        public int isFromPush = 0;

        /**
         * Consumed by getPlayProgress, which returns the value and sets the field back to 0. It is
         * also written to the Parcel, so reading it through the getter before parcelling changes
         * what the copy holds.
         */
        public float playProgress = 0;

        public String attachedDynamicId = "";

        public long attachedDynamicTime;

        /**
         * Audit text that getDynamicAuditInfo returns when showStatus is positive. No setter is
         * declared here, and the field is not parcelled.
         */
        private String showDesc = "";

        /**
         * Audit state code. A value above 0 makes getDynamicAuditInfo return showDesc. Values 4
         * and 5 satisfy shouldDeleteAfterAudit, and 5 also blocks canJumpToFullScreen.
         * clearAuditStatus moves it to -1. It is not parcelled, so a copy starts at 0.
         */
        public int showStatus;

        /**
         * Starts at -1 rather than 0, so a post whose value was never assigned can be told apart
         * from one that received 0. Both values survive parcelling.
         */
        public int publishStatus = -1;

        public int isOfficialRecommend;

        public String cityInfo = "";

        public boolean isCache;

        public VirtualProductInfo virtualProduct = new VirtualProductInfo();

        public boolean isContentLock = false;

        public int isExpandable = 0;

        public StarInfo starInfo = new StarInfo();

        public int isNewest;

        public long likeTime;

        /**
         * Written to and read from the Parcel as the second-to-last int, so it survives a round
         * trip.
         */
        public int realDataIndex;

        public DynamicsComments replyDynamicsComments = new DynamicsComments();

        public DynamicsSong song = new DynamicsSong();

        /**
         * Starts null, unlike most payloads, and messageEntrance below also starts null.
         * writeParcelable writes a null marker for them, and the reading side gets null back.
         */
        public DynamicsSongSheet songSheet = null;

        public MessageEntranceEntity messageEntrance = null;

        public DynamicsRadio radio = new DynamicsRadio();

        public RedPacketEntity redPacket = new RedPacketEntity();

        public DynamicsMv mv = new DynamicsMv();

        public DynamicsShortVideo shortVideoEntity = new DynamicsShortVideo();

        public DynamicsHigh high = new DynamicsHigh();

        public DynamicsComments tempComment = new DynamicsComments();

        public List<DynamicsTopic> topics = new ArrayList<>();

        public List<DynamicAtInfo> atInfo = new ArrayList<>();

        /**
         * The only public constructor. It fixes contentType, and every other field takes its
         * initializer value.
         */
        public DynamicsItem(int type) {
            contentType = type;
        }

        /**
         * Reads in writeToParcel's sequence: scalar fields, then nested objects starting with
         * starInfo, then the lists and trailing fields from likeTime to musicalNotesNum. Booleans
         * use two encodings. isRealPrivate and followed are single bytes, non-zero meaning true.
         * isCache and isContentLock are ints, and only 1 means true.
         */
        protected DynamicsItem(Parcel in) {
            contentType = in.readInt();
            contentTypeDesc = in.readString();
            kugouId = in.readLong();
            likeCnt = in.readLong();
            giftCnt = in.readLong();
            shareCount = in.readInt();
            id = in.readString();
            commentCnt = in.readLong();
            contentTitle = in.readString();
            contentIds = in.readString();
            isPrivate = in.readInt();
            hasPriority = in.readInt();
            playCount = in.readLong();
            intimacyLevel = in.readInt();
            addTime = in.readLong();
            // createTypedArrayList returns null when a null list was written, so imgs, topics,
            // atInfo and tags can be null after unparcelling. getCoverUrl and isGoldSong guard
            // against that.
            imgs = in.createTypedArrayList(DynamicsPhoto.CREATOR);
            isLike = in.readInt();
            isRealPrivate = in.readByte() != 0;
            isIdolFans = in.readInt();
            followed = in.readByte() != 0;
            sourceType = in.readInt();
            status = in.readInt();
            viewCnt = in.readLong();
            heat = in.readLong();
            isTop = in.readInt();
            isHot = in.readInt();
            isFromPush = in.readInt();
            playProgress = in.readFloat();
            attachedDynamicId = in.readString();
            attachedDynamicTime = in.readLong();
            // Nested objects follow directly after attachedDynamicTime. highDetail, excellentVideo
            // and highlightVideo come immediately after starInfo, even though those fields are
            // declared further down the class.
            starInfo = in.readParcelable(StarInfo.class.getClassLoader());

            highDetail = in.readParcelable(HighLightDetailEntity.HighDetail.class.getClassLoader());
            excellentVideo = in.readParcelable(ExcellentVideo.class.getClassLoader());
            highlightVideo = in.readParcelable(HighLightVideo.class.getClassLoader());
            replyDynamicsComments = in.readParcelable(DynamicsComments.class.getClassLoader());
            song = in.readParcelable(DynamicsSong.class.getClassLoader());
            messageEntrance = in.readParcelable(MessageEntranceEntity.class.getClassLoader());
            radio = in.readParcelable(DynamicsRadio.class.getClassLoader());
            redPacket = in.readParcelable(RedPacketEntity.class.getClassLoader());
            songSheet = in.readParcelable(DynamicsSongSheet.class.getClassLoader());
            mv = in.readParcelable(DynamicsMv.class.getClassLoader());

            shortVideoEntity = in.readParcelable(DynamicsShortVideo.class.getClassLoader());
            high = in.readParcelable(DynamicsHigh.class.getClassLoader());
            more = in.readParcelable(MoreEntity.class.getClassLoader());
            topics = in.createTypedArrayList(DynamicsTopic.CREATOR);
            atInfo = in.createTypedArrayList(DynamicAtInfo.CREATOR);
            timeMachineVideo = in.readParcelable(TimeMachineVideo.class.getClassLoader());
            gameType = in.readInt();
            tags = in.createTypedArrayList(HighLightDetailEntity.HightLightTag.CREATOR);

            likeTime = in.readLong();
            cityInfo = in.readString();
            publishStatus = in.readInt();
            isOfficialRecommend = in.readInt();
            // Stored as an int, not a byte, so the matching write must also be writeInt with 1 or
            // 0.
            isCache = in.readInt() == 1;
            virtualProduct = in.readParcelable(VirtualProductInfo.class.getClassLoader());
            isContentLock = in.readInt() == 1;
            realDataIndex = in.readInt();
            musicalNotesNum = in.readLong();
        }

        /**
         * more starts as a new MoreEntity, so this is false unless more was assigned null or a
         * null was read back from a Parcel.
         */
        public boolean noMoreVideos() {
            return more == null;
        }

        /**
         * All three conditions must hold: not yet followed, the post's kugouId differs from
         * GlobalUser.getKugouId(), and isCache is false. For example, the viewer's own post gives
         * false even when followed is false.
         */
        public boolean canFollow() {
            return !followed && (GlobalUser.getKugouId() != kugouId) && !isCache;
        }

        /**
         * Chooses the cover by type. Type 1 takes the first image's url. Short video takes
         * list_cover. Highlight video prefers verticalImageUrl and falls back to
         * horizontalImageUrl. Song and radio pass their picture through ImageUrlHelper.formatUrl.
         * Any other type, an empty or null image list, or a null first image gives "". A chosen
         * field that is itself null is returned as null.
         */
        public String getCoverUrl() {
            String imgList = "";
            if (contentType == 1) {
                if (imgs != null && imgs.size() > 0) {
                    if (imgs.get(0) != null) {
                        imgList = imgs.get(0).url;
                    }
                }
            } else if (isShortVideo()) {
                imgList = shortVideoEntity.list_cover;
            } else if (isHighLightVideo()) {
                // Tries the vertical image first here, the reverse of getHighLightVideoImgUrl,
                // which tries the horizontal image first.
                String imgUrl = highDetail.verticalImageUrl;
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = highDetail.horizontalImageUrl;
                }
                imgList = imgUrl;
            } else if (isSong()) {
                imgList = ImageUrlHelper.formatUrl(song.cover);
            } else if (isRadio()) {
                imgList = ImageUrlHelper.formatUrl(radio.pic);
            }

            return imgList;
        }

        /**
         * Checks highlight, excellent and highlight-scene videos in that order. Each test compares
         * contentType against a different code, so at most one branch can match. The highDetail
         * null check repeats one already inside isHighLightVideo. Any other type gives "".
         */
        public String getHighLightVideoImgUrl() {
            if (isHighLightVideo() && highDetail != null) {
                String imgUrl = highDetail.horizontalImageUrl;
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = highDetail.verticalImageUrl;
                }
                return imgUrl;
            }

            if (isExcellentVideo() && excellentVideo != null) {
                return excellentVideo.imageUrl;
            }

            if (isHighLightScenseVideo() && highlightVideo != null) {
                return highlightVideo.imageUrl;
            }

            return "";
        }

        /**
         * Same three-way choice as getHighLightVideoImgUrl, but it returns video URLs. For
         * highlight video the horizontal URL is tried first and the vertical one is the fallback
         * when it is empty.
         */
        public String getHighLightVideoUrl() {
            if (isHighLightVideo() && highDetail != null) {
                String videoUrl = highDetail.horizontalVideoUrl;
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = highDetail.verticalVideoUrl;
                }
                return videoUrl;
            }

            if (isExcellentVideo() && excellentVideo != null) {
                return excellentVideo.videoUrl;
            }

            if (isHighLightScenseVideo() && highlightVideo != null) {
                return highlightVideo.videoUrl;
            }


            return "";
        }

        /**
         * Songs get a drawable resource id and every other type gets a color resource id. Both
         * come back as plain ints, so the caller must handle either kind of resource.
         */
        public int getCoverPlaceHolder() {
            return isSong() ? AppResources.DrawableRes.song_cover_placeholder : AppResources.ColorIds.default_cover_placeholder;
        }

        /**
         * Short videos report shortVideoEntity.views. Other types use viewCnt, which the cast
         * narrows from long to int.
         */
        public int getViewCount() {
            return isShortVideo() ? shortVideoEntity.views : (int) viewCnt;
        }

        /**
         * Has three ranges. At 1e7 or more, the count is divided by 1e7. At 10000 or more, it is
         * divided by 10000.0. Both results are formatted to one decimal and a unit string is
         * appended. For example, 12345 becomes 1.2345 and prints "1.2", and 25000000 prints "2.5".
         * Below 10000, including negatives, the plain number is returned with an empty suffix.
         * String.format uses the default locale, so the decimal separator follows the device
         * setting.
         */
        public String getViewCountString() {
            int viewCount = getViewCount();
            String viewsUnit = "";
            if (viewCount >= 1e7) {
                viewsUnit = "\u5343\u4e07";
                return String.format("%.1f", viewCount / 1e7) + viewsUnit;
            } else if (viewCount >= 10000) {
                viewsUnit = "\u4e07";
                return String.format("%.1f", viewCount / 10000.0) + viewsUnit;
            }

            return viewCount + viewsUnit;
        }

        /**
         * Only codes 3, 1, 6 and 8 get a label. Any other contentType, including 5, 10, 11 and 13,
         * returns an empty string.
         */
        public String getContentTypeString() {
            String type = "";
            switch (contentType) {
                case 3:
                    type = "\u77ed\u89c6\u9891";
                    break;
                case 1:
                    type = "\u56fe\u7247";
                    break;
                case 6:
                    type = "\u6b4c\u66f2";
                    break;
                case 8:
                    type = "\u97f3\u9891";
                    break;
            }

            return type;
        }

        /****************高光视频**************/

        public HighLightDetailEntity.HighDetail highDetail = new HighLightDetailEntity.HighDetail();

        public ExcellentVideo excellentVideo = new ExcellentVideo();

        public HighLightVideo highlightVideo = new HighLightVideo();
        /****************高光视频**************/

        /****************关联达人**************/

        public List<RelateStarInfo> relateStarInfos = new ArrayList<>();

        /****************关联达人**************/

        /****************最新评论**************/

        public List<DynamicsComments> latestComments = new ArrayList<>();

        /****************最新评论**************/

        /****************更多视频**************/
        public MoreEntity more = new MoreEntity();
        /****************更多视频**************/

        public boolean isGoldSong() {
            // True only when the first tag exists and its tag id is 18L. Later tags are ignored,
            // and a null or empty list gives false.
            return tags != null && tags.size() > 0 && tags.get(0) != null && tags.get(0).getTagId() == 18L;
        }

        /**
         * Each is-method requires both its contentType code and a non-null payload. A true result
         * therefore lets the caller dereference that payload without another check.
         */
        public boolean isHighLightVideo() {
            return contentType == 5 && highDetail != null;
        }

        public boolean isShortVideo() {
            return contentType == 3 && shortVideoEntity != null;
        }

        public boolean isTimeMachine() {
            return contentType == 10 && timeMachineVideo != null;
        }

        public boolean isSong() {
            return contentType == 6 && song != null;
        }

        public boolean isRadio() {
            return contentType == 8 && radio != null;
        }

        public boolean isExcellentVideo() {
            return contentType == 11 && excellentVideo != null;
        }

        public boolean isHighLightScenseVideo() {
            return contentType == 13 && highlightVideo != null;
        }

        /**
         * Counts only codes 3, 5 and 10 and checks no payload for null. Codes 11 and 13 return
         * false here, although canJumpToFullScreen accepts them.
         */
        public boolean isVideo() {
            return contentType == 3 || contentType == 5 || contentType == 10;
        }

        /**
         * Checks in this order. showStatus 5 blocks everything. Short, excellent and
         * highlight-scene videos pass. Type 5 passes when highDetail exists and vlogEventType is
         * not 4. Any other non-image type is rejected. For type 1, the logged-in author passes,
         * and anyone else passes when the post is not private or hasPriority is 1. For example, a
         * private image with hasPriority 0 viewed by someone else returns false. Type 5 with
         * vlogEventType 4 also ends as false.
         */
        public boolean canJumpToFullScreen() {
            if (showStatus == 5) {
                return false;
            }

            if (isShortVideo() || isExcellentVideo() || isHighLightScenseVideo()) {
                return true;
            }

            if (contentType == 5) {
                if (highDetail != null && highDetail.vlogEventType != 4) {
                    return true;
                }
            }

            if (contentType != 1) {
                return false;
            }
            // 作者本人可查看自己的图片动态
            if (GlobalUser.isLoggedIn() && starInfo != null && GlobalUser.getKugouId() == starInfo.kugouId) {
                return true;
            }
            return !isPrivate() || ishasPriority();
        }

        /****************时光机**************/
        public TimeMachineVideo timeMachineVideo = new TimeMachineVideo();
        /****************时光机**************/

        public String biExtra = "";

        public int gameType;

        /**
         * Only the first entry is consulted by isGoldSong. The whole list is written with
         * writeTypedList, so it survives parcelling.
         */
        public List<HighLightDetailEntity.HightLightTag> tags = new ArrayList<>();


        public boolean isPrivate() {
            return isPrivate == 1;
        }

        public boolean ishasPriority() {
            return hasPriority == 1;
        }

        /**
         * isCache takes precedence: a cached item returns the fixed in-review message whatever
         * showStatus holds. Otherwise a positive showStatus returns showDesc, and zero or a
         * negative value returns "".
         */
        public String getDynamicAuditInfo() {
            if (isCache) {
                return "短视频审核中，他人无法查看";
            } else if (showStatus > 0) {
                return showDesc;
            }

            return "";
        }

        public int getAuditStatus() {
            return showStatus;
        }

        /**
         * Uses -1 rather than 0. Both make hasNoAuditStatus true and stop getDynamicAuditInfo from
         * returning showDesc.
         */
        public void clearAuditStatus() {
            showStatus = -1;
        }

        public boolean hasNoAuditStatus() {
            return showStatus <= 0;
        }

        /**
         * True for statuses 4 and 5. Status 5 alone also satisfies isAuditFailedShortVideo and
         * blocks canJumpToFullScreen.
         */
        public boolean shouldDeleteAfterAudit() {
            return showStatus == 4 || showStatus == 5;
        }

        public boolean isAuditFailedShortVideo() {
            return showStatus == 5;
        }

        /**
         * Maps showStatus to fixed text in a local switch, unlike getDynamicAuditInfo, which
         * returns the showDesc field. Status 0, and any code outside 1 to 5 such as the -1 set by
         * clearAuditStatus, yields an empty string.
         */
        public String getDynamicExamineInfoOld() {
            String dynamicsExamine = "";

            switch (showStatus) {
                case 0:
                    dynamicsExamine = "";
                    break;
                case 1:
                    dynamicsExamine = "\u52a8\u6001\u5ba1\u6838\u4e2d\uff0c\u4ed6\u2f08\u2f46\u6cd5\u67e5\u770b";
                    break;
                case 2:
                    dynamicsExamine = "\u90e8\u5206\u2f42\u5b57\u6d89\u53ca\u8fdd\u89c4\uff0c\u5df2\u5220\u9664";
                    break;
                case 3:
                    dynamicsExamine = "\u90e8\u5206\u56fe\u2f5a\u6d89\u53ca\u8fdd\u89c4\uff0c\u5df2\u5220\u9664";
                    break;
                case 4:
                    dynamicsExamine = "\u56fe\u7247\u53ca\u6587\u5b57\u6d89\u53ca\u8fdd\u89c4\uff0c\u5df2\u5220\u9664";
                    break;
                case 5:
                    dynamicsExamine = "\u52a8\u6001\u672a\u901a\u8fc7\u5ba1\u6838\uff0c\u5df2\u5220\u9664";
                    break;
            }

            return dynamicsExamine;
        }

        /**
         * A one-time read: it returns the stored value and resets the field to 0, so a second call
         * returns 0. For example, after playProgress = 0.4f the first call gives 0.4 and the next
         * gives 0.
         */
        public float getPlayProgress() {
            float playProgress = this.playProgress;
            this.playProgress = 0;
            return playProgress;
        }

        /**
         * True when contentTitle is empty and relateStarInfos is empty. Images and media payloads
         * are not considered, so an image-only post with no title counts as empty.
         */
        public boolean isContentEmpty() {
            return TextUtils.isEmpty(contentTitle) && CollectionUtils.isEmpty(relateStarInfos);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(contentType);
            dest.writeString(contentTypeDesc);
            dest.writeLong(kugouId);
            dest.writeLong(likeCnt);
            dest.writeLong(giftCnt);
            dest.writeInt(shareCount);
            dest.writeString(id);
            dest.writeLong(commentCnt);
            dest.writeString(contentTitle);
            dest.writeString(contentIds);
            dest.writeInt(isPrivate);
            dest.writeInt(hasPriority);
            dest.writeLong(playCount);
            dest.writeInt(intimacyLevel);
            dest.writeLong(addTime);
            dest.writeTypedList(imgs);
            dest.writeInt(isLike);
            dest.writeByte((byte) (isRealPrivate ? 1 : 0));
            dest.writeInt(isIdolFans);
            dest.writeByte((byte) (followed ? 1 : 0));
            dest.writeInt(sourceType);
            dest.writeInt(status);
            dest.writeLong(viewCnt);
            dest.writeLong(heat);
            dest.writeInt(isTop);
            dest.writeInt(isHot);
            dest.writeInt(isFromPush);
            dest.writeFloat(playProgress);
            dest.writeString(attachedDynamicId);
            dest.writeLong(attachedDynamicTime);

            // Nested objects can be null, and songSheet and messageEntrance start that way.
            // writeParcelable records the null, and readParcelable on the other side returns null
            // for that slot.
            dest.writeParcelable(starInfo, flags);
            dest.writeParcelable(highDetail, flags);
            dest.writeParcelable(excellentVideo, flags);
            dest.writeParcelable(highlightVideo, flags);
            dest.writeParcelable(replyDynamicsComments, flags);
            dest.writeParcelable(song, flags);
            dest.writeParcelable(messageEntrance, flags);
            dest.writeParcelable(radio, flags);
            dest.writeParcelable(redPacket, flags);
            dest.writeParcelable(songSheet, flags);
            dest.writeParcelable(mv, flags);

            dest.writeParcelable(shortVideoEntity, flags);
            dest.writeParcelable(high, flags);
            dest.writeParcelable(more, flags);
            dest.writeTypedList(topics);
            dest.writeTypedList(atInfo);
            dest.writeParcelable(timeMachineVideo, flags);
            dest.writeInt(gameType);
            dest.writeTypedList(tags);

            dest.writeLong(likeTime);
            dest.writeString(cityInfo);
            dest.writeInt(publishStatus);
            dest.writeInt(isOfficialRecommend);
            dest.writeInt(isCache ? 1 : 0);
            dest.writeParcelable(virtualProduct, flags);
            dest.writeInt(isContentLock ? 1 : 0);
            dest.writeInt(realDataIndex);
            dest.writeLong(musicalNotesNum);
        }

        /**
         * Used by Android, and by readParcelable and createTypedArrayList in other classes, to
         * rebuild a DynamicsItem from a Parcel.
         */
        public static final Creator<DynamicsItem> CREATOR = new Creator<DynamicsItem>() {
            @Override
            public DynamicsItem createFromParcel(Parcel in) {
                return new DynamicsItem(in);
            }

            @Override
            public DynamicsItem[] newArray(int size) {
                return new DynamicsItem[size];
            }
        };
    }

    /**
     * Not Parcelable. DynamicsItem.writeToParcel does not write relateStarInfos, so these entries
     * exist only on the object they were set on.
     */
    public static class RelateStarInfo implements BaseEntity {
        public long relateKugouId;

        public String relateNickName = "";
    }

    /**
     * A comment with an optional second part kept in the follow* fields. DynamicsItem uses this
     * type for replyDynamicsComments, tempComment and each entry of latestComments.
     */
    public static class DynamicsComments implements Parcelable, BaseEntity {
        public String id = "";

        public long kugouId;

        public long userId;

        public String nickName = "";

        public String content = "";

        public long addTime;

        public String atId = "";

        public String followNickName = "";

        public String followContent = "";

        public long followKugouId;

        public long followAddTime;

        /**
         * Private, but DynamicsItem's field initializers can still call it, because Java lets code
         * in the same top-level class reach a nested class's private constructor.
         */
        private DynamicsComments() {
        }

        /**
         * The parameter order starts with userId, then id and atId. It differs from the Parcel
         * order, which is id, atId, kugouId, userId. Several long and String parameters sit side
         * by side, so swapped arguments still compile.
         */
        public DynamicsComments(long userId, String id, String atId, long kugouId, String nickName, String content, long addTime, long followKugouId, String followNickName, String followContent, long followAddTime) {
            this.id = id;
            this.atId = atId;
            this.kugouId = kugouId;
            this.userId = userId;
            this.nickName = nickName;
            this.content = content;
            this.addTime = addTime;

            this.followKugouId = followKugouId;
            this.followNickName = followNickName;
            this.followContent = followContent;
            this.followAddTime = followAddTime;
        }


        /**
         * Reads the eleven fields in writeToParcel's sequence: ids, then the main comment, then
         * the follow* part.
         */
        protected DynamicsComments(Parcel in) {
            id = in.readString();
            atId = in.readString();
            kugouId = in.readLong();
            userId = in.readLong();
            nickName = in.readString();
            content = in.readString();
            addTime = in.readLong();
            followKugouId = in.readLong();
            followNickName = in.readString();
            followContent = in.readString();
            followAddTime = in.readLong();
        }

        public static final Creator<DynamicsComments> CREATOR = new Creator<DynamicsComments>() {
            @Override
            public DynamicsComments createFromParcel(Parcel in) {
                return new DynamicsComments(in);
            }

            @Override
            public DynamicsComments[] newArray(int size) {
                return new DynamicsComments[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(atId);
            dest.writeLong(kugouId);
            dest.writeLong(userId);
            dest.writeString(nickName);
            dest.writeString(content);
            dest.writeLong(addTime);
            dest.writeLong(followKugouId);
            dest.writeString(followNickName);
            dest.writeString(followContent);
            dest.writeLong(followAddTime);
        }
    }

    /**
     * Song payload read by isSong, getCoverUrl and getCoverPlaceHolder. Its Parcel sequence
     * matches the field declaration order.
     */
    public static class DynamicsSong implements Parcelable, BaseEntity {
        public int status;

        public String albumId = "";

        public String hash = "";

        public String cover = "";

        public String albumAudioId = "";

        public String songName = "";

        public int privilege;

        public int original;

        public String singerName = "";

        public String audioId = "";

        /**
         * Starts at -1, separate from 0 and 1, and the value is parcelled, so a copy keeps it.
         */
        public int isCollected = -1;

        public DynamicsSong() {
        }

        protected DynamicsSong(Parcel in) {
            status = in.readInt();
            albumId = in.readString();
            hash = in.readString();
            cover = in.readString();
            albumAudioId = in.readString();
            songName = in.readString();
            privilege = in.readInt();
            original = in.readInt();
            singerName = in.readString();
            audioId = in.readString();
            isCollected = in.readInt();
        }

        public static final Creator<DynamicsSong> CREATOR = new Creator<DynamicsSong>() {
            @Override
            public DynamicsSong createFromParcel(Parcel in) {
                return new DynamicsSong(in);
            }

            @Override
            public DynamicsSong[] newArray(int size) {
                return new DynamicsSong[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeString(albumId);
            dest.writeString(hash);
            dest.writeString(cover);
            dest.writeString(albumAudioId);
            dest.writeString(songName);
            dest.writeInt(privilege);
            dest.writeInt(original);
            dest.writeString(singerName);
            dest.writeString(audioId);
            dest.writeInt(isCollected);
        }
    }

    /**
     * The Parcel sequence puts playCnt between title and playUrl, not in declaration order. Keep
     * the read and write methods matched to each other rather than to the declarations.
     */
    public static class DynamicsMv implements Parcelable, BaseEntity {

        public String mvId = "";

        public String title = "";

        public String playUrl = "";

        public String coverUrl = "";

        public String description = "";

        public long playCnt;

        public String directorName = "";

        public DynamicsMv(){
            
        }

        protected DynamicsMv(Parcel in) {
            mvId = in.readString();
            title = in.readString();
            playCnt = in.readLong();
            playUrl = in.readString();
            coverUrl = in.readString();
            description = in.readString();
            directorName = in.readString();
        }

        public static final Creator<DynamicsMv> CREATOR = new Creator<DynamicsMv>() {
            @Override
            public DynamicsMv createFromParcel(Parcel in) {
                return new DynamicsMv(in);
            }

            @Override
            public DynamicsMv[] newArray(int size) {
                return new DynamicsMv[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mvId);
            dest.writeString(title);
            dest.writeLong(playCnt);
            dest.writeString(playUrl);
            dest.writeString(coverUrl);
            dest.writeString(description);
            dest.writeString(directorName);
        }
    }

    /**
     * Has only the protected Parcel constructor and no no-argument one, and DynamicsItem leaves
     * songSheet null.
     */
    public static class DynamicsSongSheet implements Parcelable, BaseEntity {

        public String listId = "";

        public String name = "";

        public int count;

        public String pic = "";

        public String intro = "";

        protected DynamicsSongSheet(Parcel in) {
            listId = in.readString();
            name = in.readString();
            count = in.readInt();
            pic = in.readString();
            intro = in.readString();
        }

        public static final Creator<DynamicsSongSheet> CREATOR = new Creator<DynamicsSongSheet>() {
            @Override
            public DynamicsSongSheet createFromParcel(Parcel in) {
                return new DynamicsSongSheet(in);
            }

            @Override
            public DynamicsSongSheet[] newArray(int size) {
                return new DynamicsSongSheet[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(listId);
            dest.writeString(name);
            dest.writeInt(count);
            dest.writeString(pic);
            dest.writeString(intro);
        }
    }

    /**
     * The private no-argument constructor is reached by DynamicsItem's radio initializer. radioId,
     * radioName, name and pic are parcelled in declaration order.
     */
    public static class DynamicsRadio implements Parcelable, BaseEntity {
        public String radioId = "";

        public String radioName = "";

        public String name = "";

        public String pic = "";

        private DynamicsRadio() {
        }

        protected DynamicsRadio(Parcel in) {
            radioId = in.readString();
            radioName = in.readString();
            name = in.readString();
            pic = in.readString();
        }

        public static final Creator<DynamicsRadio> CREATOR = new Creator<DynamicsRadio>() {
            @Override
            public DynamicsRadio createFromParcel(Parcel in) {
                return new DynamicsRadio(in);
            }

            @Override
            public DynamicsRadio[] newArray(int size) {
                return new DynamicsRadio[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(radioId);
            dest.writeString(radioName);
            dest.writeString(name);
            dest.writeString(pic);
        }
    }

    /**
     * Flags and counters are stored as ints, and they are parcelled in declaration order, ending
     * with expired.
     */
    public static class RedPacketEntity implements Parcelable, BaseEntity, BaseMarker {

        public int isReceiver;
        public int finished;
        public int received;
        public int type;
        public int money;
        public int fetchCnt;
        public String packetId = "";
        public String errorToast = "";

        public int expired;

        public RedPacketEntity() {

        }

        protected RedPacketEntity(Parcel in) {
            isReceiver = in.readInt();
            finished = in.readInt();
            received = in.readInt();
            type = in.readInt();
            money = in.readInt();
            fetchCnt = in.readInt();
            packetId = in.readString();
            errorToast = in.readString();
            expired = in.readInt();
        }

        public static final Creator<RedPacketEntity> CREATOR = new Creator<RedPacketEntity>() {
            @Override
            public RedPacketEntity createFromParcel(Parcel in) {
                return new RedPacketEntity(in);
            }

            @Override
            public RedPacketEntity[] newArray(int size) {
                return new RedPacketEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isReceiver);
            dest.writeInt(finished);
            dest.writeInt(received);
            dest.writeInt(type);
            dest.writeInt(money);
            dest.writeInt(fetchCnt);
            dest.writeString(packetId);
            dest.writeString(errorToast);
            dest.writeInt(expired);
        }
    }

    /**
     * A summary entry: a count, an avatar URL and the latest content. The two-argument constructor
     * sets only amount and userLogo, and the rest keep their defaults.
     */
    public static class MessageEntranceEntity implements Parcelable, BaseEntity, BaseMarker {

        public int amount;
        public String userLogo = "";
        public int interval;
        public long addTime;
        public String content = "";
        public int clear;

        public MessageEntranceEntity() {
        }

        public MessageEntranceEntity(int amount, String userLogo) {
            this.amount = amount;
            this.userLogo = userLogo;
        }

        protected MessageEntranceEntity(Parcel in) {
            amount = in.readInt();
            userLogo = in.readString();
            interval = in.readInt();
            addTime = in.readLong();
            content = in.readString();
            clear = in.readInt();
        }

        public static final Creator<MessageEntranceEntity> CREATOR = new Creator<MessageEntranceEntity>() {
            @Override
            public MessageEntranceEntity createFromParcel(Parcel in) {
                return new MessageEntranceEntity(in);
            }

            @Override
            public MessageEntranceEntity[] newArray(int size) {
                return new MessageEntranceEntity[size];
            }
        };

        /**
         * Only clear == 1 counts as cleared; 0 and any other value give false.
         */
        public boolean isClear() {
            return clear == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(amount);
            dest.writeString(userLogo);
            dest.writeInt(interval);
            dest.writeLong(addTime);
            dest.writeString(content);
            dest.writeInt(clear);
        }
    }

    /**
     * Only type, showDesc and count are parcelled, so isSelected and hasBeenSelected return to
     * false in a copy. The two int constants, 1 and 2, are declared here, but nothing in this
     * class compares type against them.
     */
    public static class MoreEntity implements Parcelable, BaseEntity {
        public static final int MORE_TYPE_HIGH_LIGHT = 1;
        public static final int MORE_TYPE_SHORT_VIDEO = 2;
        public int type;

        public String showDesc = "";

        public int count;

        public boolean isSelected;

        //是否已被选中过
        public boolean hasBeenSelected;

        public MoreEntity() {
        }

        protected MoreEntity(Parcel in) {
            type = in.readInt();
            showDesc = in.readString();
            count = in.readInt();
        }

        public static final Creator<MoreEntity> CREATOR = new Creator<MoreEntity>() {
            @Override
            public MoreEntity createFromParcel(Parcel in) {
                return new MoreEntity(in);
            }

            @Override
            public MoreEntity[] newArray(int size) {
                return new MoreEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(showDesc);
            dest.writeInt(count);
        }
    }

    /**
     * Short-video payload with several candidate play links: link, b_link, ori_size_link and an
     * HEVC link taken from h265_file. getLink picks a single link, while getSVPlayerLink walks
     * retryPlayUrls by retry index. h265_file, label and retryPlayUrls are not parcelled. A copy
     * therefore has no HEVC link, and its retry list stays empty until getSVPlayerLink is called
     * with 0 or less.
     */
    public static class DynamicsShortVideo implements Parcelable, BaseEntity {

        public int room_id;

        public String gifCover = "";

        /**
         * gifCover and gif_cover are separate fields, and each is read and written on its own.
         */
        public String gif_cover = "";

        public String img = "";

        public String distance = "";

        public String gif = "";

        public String link = "";

        public int label_type;

        public int star_status;

        public String title = "";

        public String audio_id = "";

        public long playCnt;

        public String id = "";

        public long kugou_id;

        public String topic_id = "";

        public String list_cover = "";

        public String song_cover = "";

        public int views;

        public String b_link = "";

        public String ori_size_link = "";

        /**
         * kugouId and kugou_id are both kept and both parcelled; nothing here links one to the
         * other.
         */
        public long kugouId;

        public int likes;

        public String topic_mark = "";

        public String song = "";

        public int heyan_count;

        public String view_id = "";

        public int fans;

        public String b_filename = "";

        public String filename = "";

        public long user_id;

        public String topic_title = "";

        public String user_audio_id = "";

        public String nick_name = "";

        public String users;

        //是否是合演
        public int is_heyan;

        public int allow_heyan;

        public String hash = "";

        /**
         * Starts at -1 and is parcelled, so an unset value survives a round trip.
         */
        public int status = -1;

        public H265FileEntity h265_file;

        public int video_label_type;

        public long album_audio_id;

        public ShortVideoLabel label;

        public DynamicsShortVideo() {

        }

        /**
         * An index of 0 or below rebuilds retryPlayUrls from the current quality settings. Higher
         * indexes reuse the list built last time. A sequence of attempts should therefore start at
         * 0; otherwise it reads a stale list, or an empty one, which falls back to getLink().
         */
        public String getSVPlayerLink(int index) {
            if (index <= 0) {
                // 从头播放时按当前策略重建候选链接列表
                initRetryPlayUrls(retryPlayUrls);
            }

            return getRetryUrl(retryPlayUrls, index);
        }


        /**
         * Clears the given list and refills it in place, skipping empty links, so the list can end
         * up empty. With quality enabled, way 1 orders ori_size_link, link, b_link, and way 2
         * orders link, b_link, ori_size_link. Any other way puts a playable HEVC link first, then
         * ori_size_link, link, b_link. With quality disabled the order is b_link, ori_size_link,
         * link, and HEVC comes last. Equal URLs in two fields are both added.
         */
        private void initRetryPlayUrls(List<String> player_url) {
            if (player_url == null) {
                player_url = new ArrayList<>();
            }
            player_url.clear();
            if (QualityUtils.INSTANCE.isQualityEnabled()) {
                int way = QualityUtils.INSTANCE.getQualityWay();
                String h265_ori_link = get_h265_link();

                switch (way) {
                    case 1: // 原尺寸链接优先
                        if (!TextUtils.isEmpty(ori_size_link)) {
                            player_url.add(ori_size_link);
                        }

                        if (!TextUtils.isEmpty(link)) {
                            player_url.add(link);
                        }

                        if (!TextUtils.isEmpty(b_link)) {
                            player_url.add(b_link);
                        }
                        break;
                    case 2: // link 优先
                        if (!TextUtils.isEmpty(link)) {
                            player_url.add(link);
                        }

                        if (!TextUtils.isEmpty(b_link)) {
                            player_url.add(b_link);
                        }

                        if (!TextUtils.isEmpty(ori_size_link)) {
                            player_url.add(ori_size_link);
                        }

                        break;
                    default: // 可播放时 h265 优先
                        if (!TextUtils.isEmpty(h265_ori_link) && HevcSupport.isHevcPlayable()) {
                            player_url.add(h265_ori_link);
                        }

                        if (!TextUtils.isEmpty(ori_size_link)) {
                            player_url.add(ori_size_link);
                        }

                        if (!TextUtils.isEmpty(link)) {
                            player_url.add(link);
                        }

                        if (!TextUtils.isEmpty(b_link)) {
                            player_url.add(b_link);
                        }
                        break;
                }
            } else {
                if (!TextUtils.isEmpty(b_link)) {
                    player_url.add(b_link);
                }

                if (!TextUtils.isEmpty(ori_size_link)) {
                    player_url.add(ori_size_link);
                }

                if (!TextUtils.isEmpty(link)) {
                    player_url.add(link);
                }

                String h265_ori_link = get_h265_link();
                if (!TextUtils.isEmpty(h265_ori_link) && HevcSupport.isHevcPlayable()) {
                    player_url.add(h265_ori_link);
                }
            }
        }

        /**
         * Public and shared between calls. initRetryPlayUrls fills it and getRetryUrl reads it, so
         * it holds whatever order the last rebuild produced.
         */
        public List<String> retryPlayUrls = new ArrayList<>();

        /**
         * Negative counts clamp to 0 and counts past the end wrap by modulo. With three URLs,
         * indexes 0, 1, 2, 3, 4 return entries 0, 1, 2, 0, 1. A null or empty list falls back to
         * getLink().
         */
        private String getRetryUrl(List<String> list, int retryCount) {
            if (list == null || list.isEmpty()) {
                return getLink();
            } else {
                int len = list.size();
                int r = retryCount < 0 ? 0 : retryCount;
                int index = r >= len ? r % len : r;
                return list.get(index);
            }
        }

        /**
         * Returns "" when h265_file is null or its link is empty, so callers only need an isEmpty
         * check. getLinkX is called twice, once to test and once to return.
         */
        public String get_h265_link() {
            if (h265_file != null && !TextUtils.isEmpty(h265_file.getLinkX())) {
                return h265_file.getLinkX();
            }
            return "";
        }


        /**
         * Never returns link, unlike the retry list. With quality enabled, way 1 tries
         * ori_size_link then b_link, and way 2 tries b_link then ori_size_link. Other ways try a
         * playable HEVC link, then ori_size_link, then b_link. A verbose log records the choice
         * only when AppLog.isLoggable() is true. If nothing matches, or quality is disabled, the
         * last line returns b_link, or ori_size_link when b_link is empty, which may itself be
         * empty.
         */
        public String getLink() {
            if (QualityUtils.INSTANCE.isQualityEnabled()) {
                String h265_ori_link = get_h265_link();
                int way = QualityUtils.INSTANCE.getQualityWay();
                switch (way) {
                    case 1: // 原尺寸链接优先
                        if (!TextUtils.isEmpty(ori_size_link)) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for ori: %s", ori_size_link);
                            }
                            return ori_size_link;
                        }

                        if (!TextUtils.isEmpty(b_link)) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for blink: %s", b_link);
                            }
                            return b_link;
                        }
                        break;
                    case 2: // b_link 优先
                        if (!TextUtils.isEmpty(b_link)) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for blink: %s", b_link);
                            }
                            return b_link;
                        }

                        if (!TextUtils.isEmpty(ori_size_link)) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for ori: %s", ori_size_link);
                            }
                            return ori_size_link;
                        }
                        break;
                    default: // 可播放时 h265 优先
                        if (!TextUtils.isEmpty(h265_ori_link) && HevcSupport.isHevcPlayable()) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for h265: %s", h265_ori_link);
                            }
                            return h265_ori_link;
                        }

                        if (!TextUtils.isEmpty(ori_size_link)) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for ori: %s", ori_size_link);
                            }
                            return ori_size_link;
                        }

                        if (!TextUtils.isEmpty(b_link)) {
                            if (AppLog.isLoggable()) {
                                AppLog.verboseFormat("test_sv", "sv url for blink: %s", b_link);
                            }
                            return b_link;
                        }
                        break;
                }
            }
            return TextUtils.isEmpty(b_link) ? ori_size_link : b_link;

        }

        /**
         * The sequence starts with playCnt and does not follow declaration order. writeToParcel
         * uses the identical sequence, ending with album_audio_id.
         */
        protected DynamicsShortVideo(Parcel in) {
            playCnt = in.readLong();
            gifCover = in.readString();
            gif_cover = in.readString();
            img = in.readString();
            distance = in.readString();
            gif = in.readString();
            link = in.readString();
            label_type = in.readInt();
            star_status = in.readInt();
            title = in.readString();
            audio_id = in.readString();
            id = in.readString();
            kugou_id = in.readLong();
            topic_id = in.readString();
            list_cover = in.readString();
            song_cover = in.readString();
            views = in.readInt();
            b_link = in.readString();
            ori_size_link = in.readString();
            kugouId = in.readLong();
            likes = in.readInt();
            topic_mark = in.readString();
            song = in.readString();
            heyan_count = in.readInt();
            view_id = in.readString();
            fans = in.readInt();
            b_filename = in.readString();
            filename = in.readString();
            user_id = in.readLong();
            topic_title = in.readString();
            user_audio_id = in.readString();
            nick_name = in.readString();
            is_heyan = in.readInt();
            allow_heyan = in.readInt();
            hash = in.readString();
            status = in.readInt();
            video_label_type = in.readInt();
            album_audio_id = in.readLong();
        }

        public static final Creator<DynamicsShortVideo> CREATOR = new Creator<DynamicsShortVideo>() {
            @Override
            public DynamicsShortVideo createFromParcel(Parcel in) {
                return new DynamicsShortVideo(in);
            }

            @Override
            public DynamicsShortVideo[] newArray(int size) {
                return new DynamicsShortVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(playCnt);
            dest.writeString(gifCover);
            dest.writeString(gif_cover);
            dest.writeString(img);
            dest.writeString(distance);
            dest.writeString(gif);
            dest.writeString(link);
            dest.writeInt(label_type);
            dest.writeInt(star_status);
            dest.writeString(title);
            dest.writeString(audio_id);
            dest.writeString(id);
            dest.writeLong(kugou_id);
            dest.writeString(topic_id);
            dest.writeString(list_cover);
            dest.writeString(song_cover);
            dest.writeInt(views);
            dest.writeString(b_link);
            dest.writeString(ori_size_link);
            dest.writeLong(kugouId);
            dest.writeInt(likes);
            dest.writeString(topic_mark);
            dest.writeString(song);
            dest.writeInt(heyan_count);
            dest.writeString(view_id);
            dest.writeInt(fans);
            dest.writeString(b_filename);
            dest.writeString(filename);
            dest.writeLong(user_id);
            dest.writeString(topic_title);
            dest.writeString(user_audio_id);
            dest.writeString(nick_name);
            dest.writeInt(is_heyan);
            dest.writeInt(allow_heyan);
            dest.writeString(hash);
            dest.writeInt(status);
            dest.writeInt(video_label_type);
            dest.writeLong(album_audio_id);
        }
    }

    public static class TimeMachineVideo implements Parcelable, BaseEntity {
        public String videoId = "";

        public int videoType;

        public String videoUrl = "";

        public int videoLayout;

        /**
         * Only videoLayout 1 counts as horizontal; 0 and every other value give false.
         */
        public boolean isHorizontalLayout() {
            return videoLayout == 1;
        }

        public TimeMachineVideo() {

        }

        /**
         * Reads videoId, videoType, videoUrl and videoLayout, the same order writeToParcel uses.
         */
        protected TimeMachineVideo(Parcel in) {
            videoId = in.readString();
            videoType = in.readInt();
            videoUrl = in.readString();
            videoLayout = in.readInt();
        }

        public static final Creator<TimeMachineVideo> CREATOR = new Creator<TimeMachineVideo>() {
            @Override
            public TimeMachineVideo createFromParcel(Parcel in) {
                return new TimeMachineVideo(in);
            }

            @Override
            public TimeMachineVideo[] newArray(int size) {
                return new TimeMachineVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoId);
            dest.writeInt(videoType);
            dest.writeString(videoUrl);
            dest.writeInt(videoLayout);
        }
    }

    /**
     * Read only through getHighLightVideoImgUrl and getHighLightVideoUrl when contentType is 11.
     * width and height start at 0 and are parcelled with the URLs.
     */
    public static class ExcellentVideo implements Parcelable, BaseEntity {
        public String videoId = "";
        public String videoUrl = "";
        public String imageUrl = "";
        public int width = 0;
        public int height = 0;
        public int layout;

        public ExcellentVideo() {
        }

        protected ExcellentVideo(Parcel in) {
            videoId = in.readString();
            videoUrl = in.readString();
            imageUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
            layout = in.readInt();
        }

        public static final Creator<ExcellentVideo> CREATOR = new Creator<ExcellentVideo>() {
            @Override
            public ExcellentVideo createFromParcel(Parcel in) {
                return new ExcellentVideo(in);
            }

            @Override
            public ExcellentVideo[] newArray(int size) {
                return new ExcellentVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoId);
            dest.writeString(videoUrl);
            dest.writeString(imageUrl);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(layout);
        }
    }

    /**
     * Same shape and Parcel sequence as ExcellentVideo, but used for contentType 13. A change to
     * one class does not affect the other.
     */
    public static class HighLightVideo implements Parcelable, BaseEntity {
        public String videoId = "";
        public String videoUrl = "";
        public String imageUrl = "";
        public int width = 0;
        public int height = 0;
        public int layout;

        public HighLightVideo() {
        }

        protected HighLightVideo(Parcel in) {
            videoId = in.readString();
            videoUrl = in.readString();
            imageUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
            layout = in.readInt();
        }

        public static final Creator<HighLightVideo> CREATOR = new Creator<HighLightVideo>() {
            @Override
            public HighLightVideo createFromParcel(Parcel in) {
                return new HighLightVideo(in);
            }

            @Override
            public HighLightVideo[] newArray(int size) {
                return new HighLightVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoId);
            dest.writeString(videoUrl);
            dest.writeString(imageUrl);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(layout);
        }
    }

    /**
     * The Parcel sequence puts vlogItemsCount before the two image URLs, not in declaration order.
     */
    public static class DynamicsHigh implements Parcelable, BaseEntity {
        public String vlogId = "";
        public String vlogTitle = "";
        public String vlogTime = "";
        public String horizontalImageUrl = "";
        public String verticalImageUrl = "";
        public long vlogItemsCount;

        public DynamicsHigh() {
        }

        protected DynamicsHigh(Parcel in) {
            vlogId = in.readString();
            vlogTitle = in.readString();
            vlogTime = in.readString();
            vlogItemsCount = in.readLong();
            horizontalImageUrl = in.readString();
            verticalImageUrl = in.readString();
        }

        public static final Creator<DynamicsHigh> CREATOR = new Creator<DynamicsHigh>() {
            @Override
            public DynamicsHigh createFromParcel(Parcel in) {
                return new DynamicsHigh(in);
            }

            @Override
            public DynamicsHigh[] newArray(int size) {
                return new DynamicsHigh[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(vlogId);
            dest.writeString(vlogTitle);
            dest.writeString(vlogTime);
            dest.writeLong(vlogItemsCount);
            dest.writeString(horizontalImageUrl);
            dest.writeString(verticalImageUrl);
        }
    }

    /**
     * source is not parcelled, so a copy has 0. roomId is an int here, while StarInfo.roomId is a
     * long.
     */
    public static class DynamicAtInfo implements Parcelable, BaseEntity {
        public int source;
        public long kugouId;
        public long userId;
        public String nickname = "";
        public int liveStatus;
        public int roomId;

        protected DynamicAtInfo(Parcel in) {
            kugouId = in.readLong();
            userId = in.readLong();
            roomId = in.readInt();
            nickname = in.readString();
            liveStatus = in.readInt();
        }

        public DynamicAtInfo() {

        }

        public static final Creator<DynamicAtInfo> CREATOR = new Creator<DynamicAtInfo>() {
            @Override
            public DynamicAtInfo createFromParcel(Parcel in) {
                return new DynamicAtInfo(in);
            }

            @Override
            public DynamicAtInfo[] newArray(int size) {
                return new DynamicAtInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Needs both liveStatus 1 and a positive roomId. For example, liveStatus 1 with roomId 0
         * returns false.
         */
        public boolean isLiving() {
            return liveStatus == 1 && roomId > 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(kugouId);
            dest.writeLong(userId);
            dest.writeInt(roomId);
            dest.writeString(nickname);
            dest.writeInt(liveStatus);
        }
    }

    /**
     * Has only the Parcel constructor. Instances come from createTypedArrayList in DynamicsItem or
     * from code that can reach a protected constructor.
     */
    public static class DynamicsTopic implements Parcelable, BaseEntity {
        public String id = "";

        public String content = "";

        protected DynamicsTopic(Parcel in) {
            id = in.readString();
            content = in.readString();
        }

        public static final Creator<DynamicsTopic> CREATOR = new Creator<DynamicsTopic>() {
            @Override
            public DynamicsTopic createFromParcel(Parcel in) {
                return new DynamicsTopic(in);
            }

            @Override
            public DynamicsTopic[] newArray(int size) {
                return new DynamicsTopic[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(content);
        }
    }

    /**
     * isLock is not parcelled, so a copy has false. scale has no initializer and can be null, so
     * check it before calling isSizeValid.
     */
    public static class DynamicsPhoto implements Parcelable, BaseEntity {
        public String photoId = "";

        public String url = "";

        public boolean isLock;

        public DynamicImgScale scale;

        protected DynamicsPhoto(Parcel in) {
            photoId = in.readString();
            url = in.readString();
            scale = in.readParcelable(DynamicImgScale.class.getClassLoader());
        }

        public static final Creator<DynamicsPhoto> CREATOR = new Creator<DynamicsPhoto>() {
            @Override
            public DynamicsPhoto createFromParcel(Parcel in) {
                return new DynamicsPhoto(in);
            }

            @Override
            public DynamicsPhoto[] newArray(int size) {
                return new DynamicsPhoto[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(photoId);
            dest.writeString(url);
            dest.writeParcelable(scale, flags);
        }

        /**
         * Prints photoId and url only; scale and isLock are left out.
         */
        @Override
        public String toString() {
            return "DynamicsPhoto{" +
                    "photoId='" + photoId + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static class DynamicImgScale implements Parcelable, BaseEntity {
        public int height;

        public int width;

        /**
         * Both dimensions must be positive; zero or a negative value in either one makes the size
         * invalid.
         */
        public boolean isSizeValid() {
            return height > 0 && width > 0;
        }

        protected DynamicImgScale(Parcel in) {
            height = in.readInt();
            width = in.readInt();
        }

        public static final Creator<DynamicImgScale> CREATOR = new Creator<DynamicImgScale>() {
            @Override
            public DynamicImgScale createFromParcel(Parcel in) {
                return new DynamicImgScale(in);
            }

            @Override
            public DynamicImgScale[] newArray(int size) {
                return new DynamicImgScale[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(height);
            dest.writeInt(width);
        }
    }

    /**
     * The Parcel sequence begins productId, productName, type, not the declaration order.
     * readFromParcel repeats the constructor's reads so an existing object can be refilled in
     * place. writeToParcel, the constructor and readFromParcel must change together.
     */
    public static class VirtualProductInfo implements Parcelable, BaseEntity {
        public String productName = "";
        public String iconUrl = "";
        public String backgroundColor = "";
        public long productId;
        public int type;
        public long starKugouId;
        public int contentType;
        public int fansPrice;
        public int passersPrice;
        public int publishCount;
        public int status;

        public VirtualProductInfo() {
        }

        protected VirtualProductInfo(Parcel in) {
            productId = in.readLong();
            productName = in.readString();
            type = in.readInt();
            starKugouId = in.readLong();
            iconUrl = in.readString();
            contentType = in.readInt();
            fansPrice = in.readInt();
            passersPrice = in.readInt();
            publishCount = in.readInt();
            status = in.readInt();
            backgroundColor = in.readString();
        }

        public static final Creator<VirtualProductInfo> CREATOR = new Creator<VirtualProductInfo>() {
            @Override
            public VirtualProductInfo createFromParcel(Parcel in) {
                return new VirtualProductInfo(in);
            }

            @Override
            public VirtualProductInfo[] newArray(int size) {
                return new VirtualProductInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(productId);
            dest.writeString(productName);
            dest.writeInt(type);
            dest.writeLong(starKugouId);
            dest.writeString(iconUrl);
            dest.writeInt(contentType);
            dest.writeInt(fansPrice);
            dest.writeInt(passersPrice);
            dest.writeInt(publishCount);
            dest.writeInt(status);
            dest.writeString(backgroundColor);
        }

        /**
         * Overwrites every parcelled field of this instance in the constructor's order. The Parcel
         * must be positioned at the start of a VirtualProductInfo record written by writeToParcel.
         */
        public void readFromParcel(Parcel in) {
            productId = in.readLong();
            productName = in.readString();
            type = in.readInt();
            starKugouId = in.readLong();
            iconUrl = in.readString();
            contentType = in.readInt();
            fansPrice = in.readInt();
            passersPrice = in.readInt();
            publishCount = in.readInt();
            status = in.readInt();
            backgroundColor = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Each array starts with length 0, so loops and length checks work without null tests until
     * one is assigned null.
     */
    public static class VirtualProductBackgroudInfo implements BaseEntity {
        public int[] brightColor = new int[0];

        public int[] lightColor = new int[0];

        public int[] darkColor = new int[0];

        public int[] color = new int[0];
    }

    public static class OfficialInfo implements BaseEntity {
        public long officialKugouId;
        public long officialUserId;
        public String officialUserLogo = "";
        public String officialNickName = "";

        /**
         * Starts at 1, so an OfficialInfo that was never filled in counts as having hasFollow set.
         */
        public int hasFollow = 1;

        public String recommendContent = "";

        /**
         * Both constants are computed once, when OfficialInfo is first initialized, from
         * AppConfig.getAppNameCn(). They keep that value, so a later change to the app name is not
         * reflected.
         */
        public static final String DEFAULT_RECOMMEND_CONTENT = "推荐你关注" + AppConfig.getAppNameCn() + "官方账号，每天推送好玩有趣的内容。";
        public static final String DEFAULT_NICK_NAME = AppConfig.getAppNameCn() + "热门";
    }
}
