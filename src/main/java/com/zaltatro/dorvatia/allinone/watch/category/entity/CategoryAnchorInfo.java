/*
 * Holds the display and live-state data of one anchor's room entry and moves it between Android
 * components as a Parcelable. Live state comes from two ints: liveStatus, which starts at -1 for
 * unset, and status. isOffData, isLivingPc, isLivingMobile, isOffLine and compareTo read status
 * when liveStatus is -1, and isOffData also does so when it is 0. The nested appointment, recall
 * and preview objects keep their own 0/1 or -1 flags behind isValid checks, and the outer
 * accessors test those checks first. Equality and hashing use roomId alone, while compareTo orders
 * entries by live state, subscription and last online time.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowUserInfo;
import com.zaltatro.dorvatia.allinone.watch.mainframe.protocol.FxSongSquareEntryProt.FxHomeHeadline;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.List;

/**
 * Implements FollowUserInfo through the overrides near the end, which read these same fields.
 * Comparable supplies the list order worked out in compareTo.
 */
public class CategoryAnchorInfo extends CategoryBaseInfo implements Parcelable, FollowUserInfo, Comparable<CategoryAnchorInfo> {
    /**
     * Parcelable factory. createFromParcel hands the parcel to the protected constructor, which
     * must read fields in exactly the order writeToParcel writes them.
     */
    public static final Creator<CategoryAnchorInfo> CREATOR = new Creator<CategoryAnchorInfo>() {
        public CategoryAnchorInfo createAnchorInfo(Parcel in) {
            return new CategoryAnchorInfo(in);
        }

        @Override
        public CategoryAnchorInfo createFromParcel(Parcel parcel) {
            return createAnchorInfo(parcel);
        }

        public CategoryAnchorInfo[] createAnchorInfoArray(int size) {
            return new CategoryAnchorInfo[size];
        }

        @Override
        public CategoryAnchorInfo[] newArray(int i) {
            return createAnchorInfoArray(i);
        }
    };
    /**
     * Values for liveMode. Only LIVEMODE_SINGLE_SCREEN (0), which is also the default, lets
     * isAllowFullScreen return true.
     */
    public static final int LIVEMODE_BIGSMALL_SCREEN = 2;
    public static final int LIVEMODE_LEFTRIGHT_SCREEN = 1;
    public static final int LIVEMODE_SINGLE_SCREEN = 0;
    /**
     * The status checks below compare against literals equal to these constants: isChannelRoom
     * tests liveStatus 3, isVoiceLiveRoom 4 and isGameLiveRoom 6, and isOffData treats 1, 2, 3, 4
     * and 6 as live.
     */
    private static final int STATUS_CHANNEL_ROOM = 3;
    private static final int STATUS_GAME_LIVE_ROOM = 6;
    public static final int STATUS_INVALIDATION = -1;
    public static final int STATUS_LIVING_MOBILE = 2;
    public static final int STATUS_LIVING_PC = 1;
    public static final int STATUS_NONE = 0;
    private static final int STATUS_VOICE_LIVE_ROOM = 4;
    /**
     * STATUS_WAIT has the same value, 2, as STATUS_LIVING_MOBILE. So status 2 with liveStatus
     * still at -1 makes both isWaitingLive and isLivingMobile true.
     */
    public static final int STATUS_WAIT = 2;
    /**
     * Values for streamType. Both constructors default to STREAMTYPE_SUPER_DEFINITION (2), which
     * isAllowFullScreen requires.
     */
    public static final int STREAMTYPE_HIGH_DEFINITION = 1;
    public static final int STREAMTYPE_ORDINARY_DEFINITION = 0;
    public static final int STREAMTYPE_SUPER_DEFINITION = 2;
    public String audioId;
    public String bLink;
    private int collCollocationId;
    private String cornerImg;
    public int fansCount;
    private long focusTime;
    private int followStatus;
    public String gif;
    public String hash;
    public String id;
    public String img;
    public int isDefault;
    public int isOfficialSinger;
    private int isPk;
    public int isSpecialFollow;
    public int likes;
    public String link;
    public String listCover;
    public int liveCast;
    public int liveRecent;
    /**
     * Starts at -1, meaning unset. While it stays -1, the live checks and the second half of
     * compareTo read status instead.
     */
    private int liveStatus;
    public int mysticStatus;
    public OfflineContentTips offlineContentTips;
    public String recomJson;
    public int recommendSource;
    public int roomCast;
    private String roomLabel;
    public int roomLayout;
    private String roomSlogan;
    private SingerExtEntity singerExt;
    public String songCover;
    private int source;
    public int starStatus;
    public int starvipLevel;
    public int starvipType;
    private String tagsColor;
    private String tagsName;
    public String topicContent;
    public String topicId;
    public String topicTitle;
    public String userAudioId;
    public int views;
    private long voiceLiveMasterId;
    private String nickName;
    public String repreSong;
    private String activityImg;
    private String activityPic;
    private String liveCornerImg;
    private String liveTitle;
    private String labelName;
    private String liveTheme;
    /**
     * Both constructors create these objects, but the fields are public and can be replaced or
     * nulled, so isHasAppoint, isHasForecast, isPartyRoom and isVideoPartyRoom null-check them
     * before use.
     */
    public livePreviewInfo livePreviewContent;
    public AppointmentInfo appointment;
    public RecallInfo recall;
    private int streamType;
    private int liveMode;
    private int pkMode;
    /**
     * Both distance fields stay at -1.0 until a setter is called.
     */
    private double distance;
    private double distanceMeters;
    private boolean isFollow;
    private boolean isFollowV2;
    private int isFans;
    private boolean isHourRank;
    /**
     * Starts at -1. A value of 0 makes isLivingPc true and 1 makes isLivingMobile true, whatever
     * the status. isOffLine reports offline only while it is neither 0 nor 1.
     */
    private int isMobileLive;
    private boolean isPkCollCollocation;
    private boolean isSongSquare;
    private boolean isCollCollocation;
    public int littleGuard;
    public int guard;
    public String recommendReason;
    public boolean isRecommendData;
    public int reviewRoomType;
    public String kingName;
    private String introduction;
    public String livePreview;
    /**
     * Defaults to 1. isOffLine returns false for any other value.
     */
    public int itemType;
    public PartyRoomStatus partyRoom;
    public PartyRoomStatus videoPartyRoom;
    public int isNewLive;
    public int signType;
    public boolean _isLeftData;
    public int mItemCol;
    public int isVoiceLive;
    private String liveTopic;
    private String title;
    private long userId;
    private String userLogo;
    private String imgPath;
    private int status;
    private int starLevel;
    private int richLevel;
    private long lastOnlineTime;
    private String starIcon;
    private int viewerNum;
    private int isHifi;
    private String photoPath;
    private int isHasSubscribe;
    private String company;
    private int isInterviewRoom;
    private boolean isCurrRoom;
    private String cityId;
    private String baiduCode;
    private String cityName;
    private int isOriginal;
    private int type;
    private int isVip;
    private int liveType;
    private long starKugouId;
    private int pkVotes;
    private FxHomeHeadline mFxHomeHeadline;
    private int position;

    /**
     * An inner (non-static) class, so each instance keeps a reference to its enclosing
     * CategoryAnchorInfo. isAppoint holds 1 for appointed and 0 otherwise, and the entry counts as
     * present only when appointId is non-empty.
     */
    public class AppointmentInfo implements BaseEntity {
        public String appointId;
        private int isAppoint;

        public AppointmentInfo() {
            this.appointId = "";
            this.isAppoint = 0;
        }

        public boolean isAppointed() {
            return this.isAppoint == 1;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(this.appointId);
        }

        public void updateStatus(boolean appoint) {
            this.isAppoint = appoint ? 1 : 0;
        }
    }

    /**
     * A status of -1 is the constructor's no-data value, which isValid rejects. Only 1 counts as
     * recalled, and updateStatus stores any int as given.
     */
    public class RecallInfo implements BaseEntity {
        private int status;

        public RecallInfo() {
            this.status = -1;
        }

        public boolean isRecalled() {
            return this.status == 1;
        }

        public void updateStatus(int status) {
            this.status = status;
        }

        public boolean isValid() {
            return this.status != -1;
        }
    }

    /**
     * Works like AppointmentInfo but for a scheduled preview: a non-empty previewId makes it
     * valid, and status 1 means appointed.
     */
    public class livePreviewInfo implements BaseEntity {
        private int status;
        public String previewId;
        public String previewTime;

        public livePreviewInfo() {
            this.previewId = "";
            this.previewTime = "";
            this.status = 0;
        }

        public boolean isAppointed() {
            return this.status == 1;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(this.previewId);
        }

        public void updateStatus(boolean appoint) {
            this.status = appoint ? 1 : 0;
        }
    }

    /**
     * Sets the defaults that the status checks read, such as liveStatus -1, isMobileLive -1,
     * itemType 1 and streamType 2. The Parcel constructor repeats this same list, so a new default
     * must be added in both places.
     */
    public CategoryAnchorInfo() {
        this.liveStatus = -1;
        this.nickName = "";
        this.repreSong = "";
        this.activityImg = "";
        this.activityPic = "";
        this.liveCornerImg = "";
        this.liveTitle = "";
        this.labelName = "";
        this.liveTheme = "";
        this.livePreviewContent = new livePreviewInfo();
        this.appointment = new AppointmentInfo();
        this.recall = new RecallInfo();
        this.streamType = 2;
        this.liveMode = 0;
        this.pkMode = 0;
        this.distance = -1.0d;
        this.distanceMeters = -1.0d;
        this.isFollow = false;
        this.isFollowV2 = true;
        this.isFans = 0;
        this.isHourRank = false;
        this.isMobileLive = -1;
        this.isPkCollCollocation = false;
        this.isSongSquare = false;
        this.isCollCollocation = false;
        this.littleGuard = 0;
        this.guard = 0;
        this.recommendReason = "";
        this.isRecommendData = false;
        this.reviewRoomType = 0;
        this.kingName = "";
        this.introduction = "";
        this.livePreview = "";
        this.itemType = 1;
        this.partyRoom = new PartyRoomStatus();
        this.videoPartyRoom = new PartyRoomStatus();
        this.isNewLive = 0;
        this.signType = -1;
        this._isLeftData = true;
        this.mItemCol = 1;
        this.isVoiceLive = 0;
        this.liveTopic = "";
        this.title = "";
    }

    // Falls back to the anchor's kugouId when no master id is set.
    public long getVoiceLiveMasterId() {
        if (this.voiceLiveMasterId == 0) {
            return this.kugouId;
        }
        return this.voiceLiveMasterId;
    }

    @Override
    public int getLiveCast() {
        return this.liveCast;
    }

    public boolean isSongSquare() {
        return this.isSongSquare;
    }

    public void setSongSquare(boolean songSquare) {
        this.isSongSquare = songSquare;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getIsMobileLive() {
        return this.isMobileLive;
    }

    public void setIsMobileLive(int isMobileLive) {
        this.isMobileLive = isMobileLive;
    }

    public boolean isFollow() {
        return this.isFollow;
    }

    public void setFollow(boolean follow) {
        this.isFollow = follow;
    }

    /**
     * Clearing the follow also resets isSpecialFollow to 0, so isSpecialFollow() cannot stay true
     * for an unfollowed entry. Setting the follow to true leaves the special flag as it was.
     */
    public void setFollowV2(boolean follow) {
        this.isFollowV2 = follow;
        if (!this.isFollowV2) {
            this.isSpecialFollow = 0;
        }
    }

    public int getCollCollocationId() {
        return this.collCollocationId;
    }

    public void setCollCollocationId(int collCollocationId) {
        this.collCollocationId = collCollocationId;
    }

    public boolean isCollCollocation() {
        return this.isCollCollocation;
    }

    public void setCollCollocation(boolean collCollocation) {
        this.isCollCollocation = collCollocation;
    }

    public boolean isPkCollCollocation() {
        return this.isPkCollCollocation;
    }

    public void setPkCollCollocation(boolean pkCollCollocation) {
        this.isPkCollCollocation = pkCollCollocation;
    }

    public String getLiveTheme() {
        return this.liveTheme;
    }

    public void setLiveTheme(String liveTheme) {
        this.liveTheme = liveTheme;
    }

    public boolean isHourRank() {
        return this.isHourRank;
    }

    public void setHourRank(boolean hourRank) {
        this.isHourRank = hourRank;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistanceMeters() {
        return this.distanceMeters;
    }

    public void setDistanceMeters(double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public String getCornerImg() {
        return this.cornerImg;
    }

    public void setCornerImg(String cornerImg) {
        this.cornerImg = cornerImg;
    }

    /**
     * For a channel room (liveStatus 3) with a non-empty introduction, the introduction replaces
     * the label. Otherwise the base class label is returned, even when it is null or empty.
     */
    public String getLabel() {
        if (!isChannelRoom() || TextUtils.isEmpty(this.introduction)) {
            return this.label;
        }
        return this.introduction;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<FAMusicTagEntity> getTags() {
        return this.tags;
    }

    public void setTags(List<FAMusicTagEntity> list) {
        this.tags = list;
    }

    /**
     * True only for a tag list that is non-null and non-empty.
     */
    @Override
    public boolean canShowNewLabel() {
        if (this.tags == null || this.tags.size() <= 0) {
            return false;
        }
        return true;
    }

    // Uses status when liveStatus is unset or zero.
    public boolean isOffData() {
        int lStatus = this.liveStatus;
        if (lStatus == 0 || lStatus == -1) {
            lStatus = this.status;
        }
        // Example: liveStatus 0 and status 2 give lStatus 2, so the entry is not off. liveStatus 5
        // is kept as it is and, since 5 is not in this set, the entry counts as off.
        if (lStatus == 1 || lStatus == 2 || lStatus == 3 || lStatus == 4 || lStatus == 6) {
            return false;
        }
        return true;
    }

    /**
     * Follows getLabel. It is true when getLabel would pick a non-empty introduction or when label
     * is non-empty, so a channel room with an empty introduction and an empty label gives false.
     */
    public boolean canShowNewLabelString() {
        if ((isChannelRoom() && !TextUtils.isEmpty(this.introduction)) || !TextUtils.isEmpty(this.label)) {
            return true;
        }
        return false;
    }

    public boolean isHasAppoint() {
        return this.appointment != null && this.appointment.isValid();
    }

    public boolean isHasForecast() {
        // Also depends on the static SubscribeSwitches.isFollowListEnabled() switch, so the same
        // entry can move between true and false when that switch changes.
        if (SubscribeSwitches.isFollowListEnabled() && this.livePreviewContent != null && this.livePreviewContent.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without reading the flag when there is no valid appointment, so an isAppoint
     * left set on an entry with an empty appointId is ignored.
     */
    public boolean isAppointed() {
        if (isHasAppoint()) {
            return this.appointment.isAppointed();
        }
        return false;
    }

    /**
     * Also false whenever the switch checked in isHasForecast is off, whatever the preview's own
     * status.
     */
    public boolean isAppointedForecast() {
        if (isHasForecast()) {
            return this.livePreviewContent.isAppointed();
        }
        return false;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Type 0 marks an anchor; isStar delegates here.
     */
    public boolean isAnchor() {
        return this.type == 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsInterviewRoom() {
        return this.isInterviewRoom;
    }

    public void setIsInterviewRoom(int isInterviewRoom) {
        this.isInterviewRoom = isInterviewRoom;
    }

    public int getIsPk() {
        return this.isPk;
    }

    public void setIsPk(int isPk) {
        this.isPk = isPk;
    }

    public int getPkMode() {
        return this.pkMode;
    }

    public void setPkMode(int pkMode) {
        this.pkMode = pkMode;
    }

    public boolean isCurrRoom() {
        return this.isCurrRoom;
    }

    public void setCurrRoom(boolean currRoom) {
        this.isCurrRoom = currRoom;
    }

    public int getPkVotes() {
        return this.pkVotes;
    }

    public void setPkVotes(int pkVotes) {
        this.pkVotes = pkVotes;
    }

    public long getFocusTime() {
        return this.focusTime;
    }

    public void setFocusTime(long focusTime) {
        this.focusTime = focusTime;
    }

    @Override
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getUserId() {
        return this.userId;
    }

    public int getFollowStatus() {
        return this.followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getKugouId() {
        return this.kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLiveStatus(int status) {
        this.liveStatus = status;
    }

    public int getLiveStatus() {
        return this.liveStatus;
    }

    public int getViewerNum() {
        return this.viewerNum;
    }

    public void setViewerNum(int viewerNum) {
        this.viewerNum = viewerNum;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsHifi() {
        return this.isHifi;
    }

    public void setIsHifi(int isHifi) {
        this.isHifi = isHifi;
    }

    @Override
    public String getSongName() {
        return this.songName;
    }

    @Override
    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public int getStarLevel() {
        return this.starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    @Override
    public int getRichLevel() {
        return this.richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public long getLastOnlineTime() {
        return this.lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public String getStarIcon() {
        return this.starIcon;
    }

    public void setStarIcon(String starIcon) {
        this.starIcon = starIcon;
    }

    public void setIsHasSubscribe(int hasSubscribe) {
        this.isHasSubscribe = hasSubscribe;
    }

    public int getIsHasSubscribe() {
        return this.isHasSubscribe;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return this.cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return this.cityId;
    }

    public String getBaiduCode() {
        return this.baiduCode;
    }

    /**
     * Uses baiduCode and falls back to cityId only when baiduCode is null. An empty baiduCode is
     * still returned as it is.
     */
    public String getCityCode() {
        if (this.baiduCode == null) {
            return this.cityId;
        }
        return this.baiduCode;
    }

    public void setBaiduCode(String baiduCode) {
        this.baiduCode = baiduCode;
    }

    @Override
    public String getUserLogo() {
        return this.userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getActivityImg() {
        return this.activityImg;
    }

    public String getActivityPic() {
        return this.activityPic;
    }

    public boolean isOriginal() {
        return this.isOriginal == 1;
    }

    public String getTagsName() {
        return this.tagsName;
    }

    public void setTagsName(String tagsName) {
        this.tagsName = tagsName;
    }

    public String getTagsColor() {
        return this.tagsColor;
    }

    public void setTagsColor(String tagsColor) {
        this.tagsColor = tagsColor;
    }

    public String getLiveTitle() {
        return this.liveTitle;
    }

    public String getLabelName() {
        return this.labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public boolean isVip() {
        return this.isVip == 1;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getLiveType() {
        return this.liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public long getStarKugouId() {
        return this.starKugouId;
    }

    public void setStarKugouId(long starKugouId) {
        this.starKugouId = starKugouId;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getLiveMode() {
        return this.liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Turns a null introduction into an empty string. getRoomLabel and getRoomSlogan do the same
     * for their fields.
     */
    public String getIntroduction() {
        return this.introduction == null ? "" : this.introduction;
    }

    public String getLiveTopic() {
        return this.liveTopic;
    }

    public void setLiveTopic(String liveTopic) {
        this.liveTopic = liveTopic;
    }

    public int getPosition() {
        return this.position;
    }

    public String getId() {
        return this.id;
    }

    public int getRecommendSource() {
        return this.recommendSource;
    }

    /** The entry came from a recommendation source (recommendSource is set). */
    public boolean isRecommendSource() {
        return this.recommendSource > 0;
    }

    /** A kuqun (group chat) room is cast as 200, as in HomeRoom. */
    public boolean isRoomCastOfKuqun() {
        return this.roomCast == 200;
    }

    /**
     * The PC-live flag comes from liveStatus 1, or from status 1 when liveStatus is -1. The result
     * is also true for isMobileLive 0 and for channel, voice and game rooms, which need liveStatus
     * 3, 4 or 6. Example: liveStatus -1, status 2 and isMobileLive -1 give false, and the same
     * entry with isMobileLive 0 gives true.
     */
    public boolean isLivingPc() {
        boolean z;
        if (this.liveStatus == -1) {
            if (this.status == 1) {
                z = true;
            } else {
                z = false;
            }
        } else if (this.liveStatus == 1) {
            z = true;
        } else {
            z = false;
        }
        if (z || this.isMobileLive == 0 || isChannelRoom() || isVoiceLiveRoom() || isGameLiveRoom()) {
            return true;
        }
        return false;
    }

    /**
     * Built the same way with the value 2: liveStatus 2, or status 2 while liveStatus is -1, or
     * isMobileLive 1. An entry can be both PC-live and mobile-live; for example, liveStatus 2 with
     * isMobileLive 0 makes both checks true.
     */
    public boolean isLivingMobile() {
        boolean z;
        if (this.liveStatus == -1) {
            z = this.status == 2;
        } else if (this.liveStatus == 2) {
            z = true;
        } else {
            z = false;
        }
        if (z || this.isMobileLive == 1) {
            return true;
        }
        return false;
    }

    /**
     * Reads only status and ignores liveStatus, unlike the other live checks.
     */
    public boolean isWaitingLive() {
        return this.status == 2;
    }

    /**
     * Only list items with itemType 1 can be offline. The off state comes from liveStatus 0, or
     * from status 0 when liveStatus is -1, and it also needs isMobileLive to be outside 0 and 1.
     * Example: liveStatus -1, status 0 and isMobileLive -1 give true, and setting isMobileLive to
     * 1 makes it false.
     */
    public boolean isOffLine() {
        boolean statusOffline;
        boolean offline = false;
        if (this.itemType == 1) {
            if (this.liveStatus == -1) {
                statusOffline = this.status == 0;
            } else if (this.liveStatus == 0) {
                statusOffline = true;
            } else {
                statusOffline = false;
            }
            if (statusOffline) {
                if (this.isMobileLive != 0 && this.isMobileLive != 1) {
                    offline = true;
                }
                return offline;
            }
        }
        return false;
    }

    public String getLiveCornerImg() {
        return this.liveCornerImg;
    }

    public void setLiveCornerImg(String liveCornerImg) {
        this.liveCornerImg = liveCornerImg;
    }

    // Live rooms first, then subscribed ones, then most recently online.
    @Override
    public int compareTo(CategoryAnchorInfo another) {
        // When this.liveStatus is set, an entry with liveStatus 0 sorts after one with any other
        // value. Two entries at 0 put the subscribed one (isHasSubscribe 1) first and, if their
        // subscription matches, the larger lastOnlineTime first. Two non-zero entries compare by
        // subscription only. Example: both at 0 and unsubscribed, with lastOnlineTime 500 here
        // against 300 gives -1, so this entry comes first.
        int result = 0;
        if (this.liveStatus != -1) {
            if (another.liveStatus == 0 || this.liveStatus == 0) {
                if (another.liveStatus != 0 || this.liveStatus != 0) {
                    if (this.liveStatus == 0) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else if (another.isHasSubscribe == this.isHasSubscribe) {
                    if (another.lastOnlineTime != this.lastOnlineTime) {
                        result = another.lastOnlineTime < this.lastOnlineTime ? -1 : 1;
                    }
                } else if (this.isHasSubscribe == 1) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if (another.isHasSubscribe != this.isHasSubscribe) {
                if (this.isHasSubscribe == 1) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
        } else if (another.status != this.status) {
            if (this.status == 1) {
                result = -2;
            } else {
                result = 2;
            }
        } else if (another.isHasSubscribe != this.isHasSubscribe) {
            if (this.isHasSubscribe == 1) {
                result = -1;
            } else {
                result = 1;
            }
        }
        // Zero means tied, which can also happen for entries with different roomIds.
        // Collections.sort is stable, so tied entries keep their input order.
        return result;
    }

    @Override
    public String toString() {
        // Lists only some fields for logging, and pkVotes is quoted like the string fields.
        return "CategoryAnchorInfo{roomId=" + this.roomId + ", userId=" + this.userId + ", kugouId=" + this.kugouId + ", userLogo='" + this.userLogo + '\'' + ", imgPath='" + this.imgPath + '\'' + ", status=" + this.status + ", liveStatus=" + this.liveStatus + ", starLevel=" + this.starLevel + ", richLevel=" + this.richLevel + ", lastOnlineTime=" + this.lastOnlineTime + ", starIcon='" + this.starIcon + '\'' + ", viewerNum=" + this.viewerNum + ", nickName='" + this.nickName + '\'' + ", isHifi=" + this.isHifi + ", songName='" + this.songName + '\'' + ", photoPath='" + this.photoPath + '\'' + ", isHasSubscribe=" + this.isHasSubscribe + ", company='" + this.company + '\'' + ", isInterviewRoom=" + this.isInterviewRoom + ", isCurrRoom=" + this.isCurrRoom + ", cityId='" + this.cityId + '\'' + ", baiduCode='" + this.baiduCode + '\'' + ", cityName='" + this.cityName + '\'' + ", activityImg='" + this.activityImg + '\'' + ", activityPic='" + this.activityPic + '\'' + ", isOriginal=" + this.isOriginal + ", liveTitle='" + this.liveTitle + '\'' + ", labelName='" + this.labelName + '\'' + ", pkVotes='" + this.pkVotes + '\'' + ", type=" + this.type + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Applies the same defaults as the no-argument constructor first. Fields that are never
     * parcelled, such as appointment, partyRoom, distance and introduction, therefore arrive with
     * those defaults rather than the sender's values.
     */
    protected CategoryAnchorInfo(Parcel in) {
        boolean z = false;
        this.liveStatus = -1;
        this.nickName = "";
        this.repreSong = "";
        this.activityImg = "";
        this.activityPic = "";
        this.liveCornerImg = "";
        this.liveTitle = "";
        this.labelName = "";
        this.liveTheme = "";
        this.livePreviewContent = new livePreviewInfo();
        this.appointment = new AppointmentInfo();
        this.recall = new RecallInfo();
        this.streamType = 2;
        this.liveMode = 0;
        this.pkMode = 0;
        this.distance = -1.0d;
        this.distanceMeters = -1.0d;
        this.isFollow = false;
        this.isFollowV2 = true;
        this.isFans = 0;
        this.isHourRank = false;
        this.isMobileLive = -1;
        this.isPkCollCollocation = false;
        this.isSongSquare = false;
        this.isCollCollocation = false;
        this.littleGuard = 0;
        this.guard = 0;
        this.recommendReason = "";
        this.isRecommendData = false;
        this.reviewRoomType = 0;
        this.kingName = "";
        this.introduction = "";
        this.livePreview = "";
        this.itemType = 1;
        this.partyRoom = new PartyRoomStatus();
        this.videoPartyRoom = new PartyRoomStatus();
        this.isNewLive = 0;
        this.signType = -1;
        this._isLeftData = true;
        this.mItemCol = 1;
        this.isVoiceLive = 0;
        this.liveTopic = "";
        this.title = "";
        // From here the reads follow the same order and types as writeToParcel. Adding, removing
        // or moving a field on only one side shifts every later field.
        this.roomId = in.readInt();
        this.userId = in.readLong();
        this.kugouId = in.readLong();
        this.userLogo = in.readString();
        this.imgPath = in.readString();
        this.status = in.readInt();
        this.liveStatus = in.readInt();
        this.starLevel = in.readInt();
        this.richLevel = in.readInt();
        this.lastOnlineTime = in.readLong();
        this.starIcon = in.readString();
        this.viewerNum = in.readInt();
        this.nickName = in.readString();
        this.isHifi = in.readInt();
        this.songName = in.readString();
        this.photoPath = in.readString();
        this.isHasSubscribe = in.readInt();
        this.company = in.readString();
        this.isInterviewRoom = in.readInt();
        // Booleans travel as a single byte. isCurrRoom accepts any non-zero byte, while
        // isSongSquare below needs exactly 1.
        this.isCurrRoom = in.readByte() != (byte) 0;
        this.cityId = in.readString();
        this.baiduCode = in.readString();
        this.cityName = in.readString();
        this.activityImg = in.readString();
        this.activityPic = in.readString();
        this.isOriginal = in.readInt();
        this.liveTitle = in.readString();
        this.labelName = in.readString();
        this.type = in.readInt();
        this.isVip = in.readInt();
        this.liveType = in.readInt();
        this.starKugouId = in.readLong();
        this.streamType = in.readInt();
        this.liveMode = in.readInt();
        this.pkVotes = in.readInt();
        this.liveCornerImg = in.readString();
        // Uses FxHomeHeadline's class loader to rebuild the nested Parcelable.
        this.mFxHomeHeadline = (FxHomeHeadline) in.readParcelable(FxHomeHeadline.class.getClassLoader());
        if (in.readByte() == (byte) 1) {
            z = true;
        }
        this.isSongSquare = z;
        this.position = in.readInt();
        this.isNewLive = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.roomId);
        dest.writeLong(this.userId);
        dest.writeLong(this.kugouId);
        dest.writeString(this.userLogo);
        dest.writeString(this.imgPath);
        dest.writeInt(this.status);
        dest.writeInt(this.liveStatus);
        dest.writeInt(this.starLevel);
        dest.writeInt(this.richLevel);
        dest.writeLong(this.lastOnlineTime);
        dest.writeString(this.starIcon);
        dest.writeInt(this.viewerNum);
        dest.writeString(this.nickName);
        dest.writeInt(this.isHifi);
        dest.writeString(this.songName);
        dest.writeString(this.photoPath);
        dest.writeInt(this.isHasSubscribe);
        dest.writeString(this.company);
        dest.writeInt(this.isInterviewRoom);
        dest.writeByte(this.isCurrRoom ? (byte) 1 : (byte) 0);
        dest.writeString(this.cityId);
        dest.writeString(this.baiduCode);
        dest.writeString(this.cityName);
        dest.writeString(this.activityImg);
        dest.writeString(this.activityPic);
        dest.writeInt(this.isOriginal);
        dest.writeString(this.liveTitle);
        dest.writeString(this.labelName);
        dest.writeInt(this.type);
        dest.writeInt(this.isVip);
        dest.writeInt(this.liveType);
        dest.writeLong(this.starKugouId);
        dest.writeInt(this.streamType);
        dest.writeInt(this.liveMode);
        dest.writeInt(this.pkVotes);
        dest.writeString(this.liveCornerImg);
        dest.writeParcelable(this.mFxHomeHeadline, flags);
        dest.writeByte((byte) (this.isSongSquare ? 1 : 0));
        dest.writeInt(this.position);
        dest.writeInt(this.isNewLive);
    }

    /**
     * True only for super definition (2) in single-screen mode (0). Both are the defaults, so a
     * new entry allows full screen until either is changed.
     */
    public boolean isAllowFullScreen() {
        return this.streamType == 2 && this.liveMode == 0;
    }

    public FxHomeHeadline getFxHomeHeadline() {
        return this.mFxHomeHeadline;
    }

    public void setFxHomeHeadline(FxHomeHeadline headline) {
        this.mFxHomeHeadline = headline;
    }

    @Override
    public boolean isOfficialSinger() {
        return this.isOfficialSinger == 1;
    }

    public SingerExtEntity getSingerExt() {
        return this.singerExt;
    }

    public void setSingerExt(SingerExtEntity singerExt) {
        this.singerExt = singerExt;
    }

    @Override
    public boolean isChannelRoom() {
        return this.liveStatus == 3;
    }

    public boolean isVoiceLiveRoom() {
        return this.liveStatus == 4;
    }

    public boolean isGameLiveRoom() {
        return this.liveStatus == 6;
    }

    @Override
    public String getRoomLabel() {
        return this.roomLabel == null ? "" : this.roomLabel;
    }

    public String getRoomSlogan() {
        return this.roomSlogan == null ? "" : this.roomSlogan;
    }

    /**
     * Needs isOffLine to be true and reviewRoomType to be 0. isKugouLive matches reviewRoomType 1,
     * so the two never hold at the same time.
     */
    public boolean isCommonOfflineRoom() {
        if (!isOffLine() || this.reviewRoomType != 0) {
            return false;
        }
        return true;
    }

    public boolean isKugouLive() {
        return this.reviewRoomType == 1;
    }

    public int getSignType() {
        return this.signType;
    }

    public void setSignType(int roomSignType) {
        this.signType = roomSignType;
    }

    /**
     * A null partyRoom counts as no party room.
     */
    public boolean isPartyRoom() {
        return this.partyRoom != null && this.partyRoom.isPartting();
    }

    public boolean isVideoPartyRoom() {
        return this.videoPartyRoom != null && this.videoPartyRoom.isPartting();
    }

    @Override
    public boolean isYSRoom() {
        // True for a non-zero isVoiceLive or for roomCast 200, the same cast that
        // isRoomCastOfKuqun tests.
        return this.isVoiceLive != 0 || this.roomCast == 200;
    }

    public boolean isRoomCastOfVoiceRoom() {
        // True for roomCast 5 or an active audio party room; video party rooms are not included.
        return this.roomCast == 5 || isPartyRoom();
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses roomId alone, so two entries for the same room are equal even with
        // different users or live states.
        if (!(o instanceof CategoryAnchorInfo) || this.roomId != ((CategoryAnchorInfo) o).roomId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Widens roomId to long before hashing, so the hash depends only on roomId and matches
        // equals.
        return Long.valueOf(this.roomId).hashCode();
    }

    public boolean isFans() {
        return this.isFans == 1;
    }

    @Override
    public String getNickname() {
        return this.nickName;
    }

    @Override
    public SingerExtEntity getSingerExtEntity() {
        return this.singerExt;
    }

    @Override
    public boolean isLiving() {
        // True only for a positive liveStatus. Unlike isOffData and isLivingPc, it never falls
        // back to status, so the default of -1 reads as not living.
        return this.liveStatus > 0;
    }

    @Override
    public PartyRoomStatus getPartyRoomStatus() {
        return this.partyRoom;
    }

    @Override
    public PartyRoomStatus getVideoPartyRoomStatus() {
        return this.videoPartyRoom;
    }

    @Override
    public StarKingEntity getStarKingEntity() {
        // Built from starvipLevel, starvipType and kingName on every call; nothing is cached in
        // this class.
        return StarKingEntity.createEntity(this.starvipLevel, this.starvipType, this.kingName);
    }

    @Override
    public boolean isStar() {
        return isAnchor();
    }

    @Override
    public boolean isSpecialFollow() {
        return this.isSpecialFollow == 1;
    }

    @Override
    public boolean isFollowV2() {
        return this.isFollowV2;
    }

    @Override
    public livePreviewInfo getLivePreviewInfo() {
        return this.livePreviewContent;
    }
}
