/*
 * Holds one room's list-item data: song, instrument and band fields, several int mode flags,
 * video-cover fields, intimacy and guard values, and an optional RoomRealTimeInfoEntity. Many
 * getters prefer the attached real-time object when it is set and otherwise fall back to the
 * card's own fields, so setRealTimeInfo changes what getIcons, getRealTimeIcons, getLabelV2 and
 * getLeftBottomIconEntity return. The song fields are written as a group by setSongName(ISong) and
 * reset as a group by clearSongName, and isShowInstrument, isShowSing and getEventP1 read them.
 * The second-style title getters also check a FAConstant switch and return null while it is off.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.CommonMultiItemEntity;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending CommonMultiItemEntity lets the card sit in a multi-type list; isPK, isRed,
 * isLuckyCoin, isLottery, isSingAndGuess, isDrawAndGuess and isDanceStatus compare an int field
 * against 1, so 0 or any other value reads as off.
 */
public class CategoryBaseInfo extends CommonMultiItemEntity implements BaseEntity {
    private int insertStatus;
    public int hasCmdPacket = 0;
    private int videoCoverType;
    /**
     * This public field is separate from the private luckycoin further down; isLuckyCoin and
     * clearPkState act only on that private one.
     */
    public int luckyCoin; // 是否推送福星坐席开始信息

    public List<FAMusicTagEntity> tags;
    private List<UnlikeEntity> unlike;
    /**
     * Starts as an empty list, so getIcons and getRealTimeIcons return a non-null list while
     * realTimeInfo is null, unless setIcons(null) was called.
     */
    private List<String> icons = new ArrayList<>();
    /**
     * Stays null until setFixedLabelV2 creates it; once non-null, getLabelV2s returns it ahead of
     * the real-time titles.
     */
    private List<LiveTitleEntityII> fixedLabelV2s;
    /**
     * Passed unchanged to realTimeInfo.getLiveTitleEntity by getShowingLiveTitleII; no bounds
     * check is made here.
     */
    private int mLiveTitleIndex;

    public int singAndGuess; // 边唱边猜
    private int danceStatus; // 是否跳舞房
    public int drawAndGuess; //边玩边画

    /**
     * getYsGroupId returns this when it is positive and voiceGroupId otherwise.
     */
    private int ysGroupId;// 所属的声网组ID
    private int voiceGroupId; //所属的pc声网组ID

    private IntimacyInfoEntity intimacySurge; //亲密度提升信息

    /**
     * msg starts as "", so a new Achievement is invalid until a message is set; isValid ignores
     * type.
     */
    public static class Achievement implements BaseEntity {
        public String msg = "";
        public int type = 0; // 1：新上榜 2：排行上升

        public boolean isValid() {
            return !TextUtils.isEmpty(msg);
        }
    }

    // 粉星成就展示
    public Achievement achievement = new Achievement();

    //歌名
    public String songName;

    // 专辑音乐地址
    public String albumIconUrl;

    // 是否是唱歌的房间
    public int isSing;
    //是否是乐器直播
    public int isInstrument;
    //是否是乐队直播
    public int isBand;
    //乐器直播音乐地址
    public String instrumentUrl;
    //乐器直播音乐名称，为空时不展示
    public String instrumentName;

    // 新版PC传递的单色图标
    public String singIconUrl = "";
    public String playIconUrl = "";

    // 直播间ID
    public int roomId;
    public String label;

    // 分类信息
    public List<CategoryEntity> category = new ArrayList<>();

    /**
     * Instrument wins over singing: isInstrument 1 with a non-empty instrumentName and isSing 1
     * gives "1"; the same flags with an empty instrumentName give "2"; with neither case it gives
     * "0".
     */
    public String getEventP1() {
        if (isShowInstrument()) {
            return "1";
        } else if (getIsSing() == 1) {
            return "2";
        }
        return "0";
    }

    /**
     * Either the instrument flag or the band flag must be 1, and the name must be non-empty;
     * TextUtils.isEmpty treats null as empty, so a null name hides it.
     */
    public boolean isShowInstrument() {
        return (getIsInstrument() == 1 || isBand == 1) && !TextUtils.isEmpty(getInstrumentName());
    }

    /**
     * Shows the song only when neither the instrument nor the band flag is 1, isSing is 0 or 1,
     * and songName is non-empty. isSing 0 still passes, while a value such as 2 does not.
     */
    public boolean isShowSing() {
        return getIsInstrument() != 1 && isBand != 1 && (getIsSing() == 1 || getIsSing() == 0)
                && !TextUtils.isEmpty(getSongName());
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAlbumIconUrl() {
        return albumIconUrl;
    }

    public void setAlbumIconUrl(String albumIconUrl) {
        this.albumIconUrl = albumIconUrl;
    }

    public int getIsSing() {
        return isSing;
    }

    public void setIsSing(int isSing) {
        this.isSing = isSing;
    }

    public int getIsInstrument() {
        return isInstrument;
    }

    public void setIsInstrument(int isInstrument) {
        this.isInstrument = isInstrument;
    }

    public int getIsBand() {
        return isBand;
    }

    public void setIsBand(int isBand) {
        this.isBand = isBand;
    }

    public String getInstrumentUrl() {
        return instrumentUrl;
    }

    public void setInstrumentUrl(String instrumentUrl) {
        this.instrumentUrl = instrumentUrl;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    /**
     * These four private flags are set one by one, read by the matching is methods, and zeroed
     * together by clearPkState.
     */
    private int pk;
    private int red;// 推送红包
    private int luckycoin; // 推送幸运币雨
    private int lottery; // 推送幸运转盘

    public void setPk(int pk) {
        this.pk = pk;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setLuckycoin(int luckycoin) {
        this.luckycoin = luckycoin;
    }

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public String getSingIconUrl() {
        return singIconUrl;
    }

    public void setSingIconUrl(String singIconUrl) {
        this.singIconUrl = singIconUrl;
    }

    public String getPlayIconUrl() {
        return playIconUrl;
    }

    public void setPlayIconUrl(String playIconUrl) {
        this.playIconUrl = playIconUrl;
    }

    public int getPk() {
        return pk;
    }

    public int getRed() {
        return red;
    }

    public int getLuckycoin() {
        return luckycoin;
    }

    public int getLottery() {
        return lottery;
    }

    public int getDanceStatus() {
        return danceStatus;
    }

    /**
     * 是否是PK直播
     */
    public boolean isPK() {
        return pk == 1;
    }

    /**
     * 是否是派红包
     */
    public boolean isRed() {
        return red == 1;
    }

    /**
     * 是否是推送幸运币雨
     */
    public boolean isLuckyCoin() {
        return luckycoin == 1;
    }

    /**
     * 是否是推送幸运转盘
     */
    public boolean isLottery() {
        return lottery == 1;
    }

    /**
     * Reads the real-time object's real-time icon list when one is attached; with none it falls
     * back to the same local icons that getIcons uses.
     */
    public List<String> getRealTimeIcons() {
        if (realTimeInfo != null) {
            return this.realTimeInfo.getRealTimeIcons();
        } else {
            return this.icons;
        }
    }

    public List<String> getIcons() {
        if (this.realTimeInfo != null) {
            return this.realTimeInfo.getIcons();
        } else {
            return this.icons;
        }
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public int getLiveTitleShowingIndex() {
        return mLiveTitleIndex;
    }

    public void setLiveTitleShowingIndex(int index) {
        mLiveTitleIndex = index;
    }

    /* 第二套信息流样式 */
    public LiveTitleEntityII getShowingLiveTitleII() {
        // Returns null when the switch is off or no real-time info is attached; otherwise the
        // result depends on mLiveTitleIndex.
        if (FAConstant.abTestHomeRealTimeTitleNewStyleEnable() && realTimeInfo != null) {
            return realTimeInfo.getLiveTitleEntity(mLiveTitleIndex);
        }
        return null;
    }

    /**
     * Checks in order: switch off gives null, a fixed list set by setFixedLabelV2 comes next, then
     * the real-time liveTitles, and null when neither exists.
     */
    public List<LiveTitleEntityII> getLabelV2s() {
        if (!(FAConstant.abTestHomeRealTimeTitleNewStyleEnable())) {
            return null;
        }
        if (fixedLabelV2s != null) {
            return fixedLabelV2s;
        }
        return realTimeInfo != null ? realTimeInfo.liveTitles : null;
    }

    /**
     * A non-null real-time liveTitle hides the value stored by setLabelV2; the local one is used
     * only as a fallback.
     */
    public LiveTitleEntity getLabelV2() {
        if (realTimeInfo != null && realTimeInfo.liveTitle != null) {
            return realTimeInfo.liveTitle;
        }
        return labelV2;
    }

    public void setLabelV2(LiveTitleEntity labelV2) {
        this.labelV2 = labelV2;
    }

    /**
     * Replaces the whole list with just this one entry; a null argument is stored as that single
     * element.
     */
    public void setFixedLabelV2(LiveTitleEntityII labelV2) {
        if (fixedLabelV2s == null) {
            fixedLabelV2s = new ArrayList<>();
        }
        fixedLabelV2s.clear();
        fixedLabelV2s.add(labelV2);
    }

    /**
     * Clears only the local labelV2, so getLabelV2 can still return the real-time liveTitle
     * afterwards.
     */
    public void clearLableV2() {
        if (labelV2 != null) {
            labelV2 = null;
        }
    }

    /**
     * Passing null makes the icon and label getters fall back to the card's own fields again.
     */
    public void setRealTimeInfo(RoomRealTimeInfoEntity realTimeInfo) {
        this.realTimeInfo = realTimeInfo;
    }

    public RoomRealTimeInfoEntity getRealTimeInfo() {
        return realTimeInfo;
    }

    public IntimacyInfoEntity getIntimacyInfo() {
        return intimacySurge;
    }

    public void setIntimacyInfo(IntimacyInfoEntity intimacyInfo) {
        intimacySurge = intimacyInfo;
    }

    /**
     * Needs both rise info on the intimacy object and the FAConstant show-mode switch; either one
     * missing gives false.
     */
    public boolean hasIntimacyInfo() {
        return (intimacySurge != null && intimacySurge.hasRiseInfo()) && (FAConstant.isFollowIntimacyShowModeActive());
    }

    /**
     * Returns "" rather than null when no intimacy info is set, so callers can show it directly.
     */
    public String getIntimacyRiseTips() {
        if (intimacySurge != null) {
            return intimacySurge.getRiseTips();
        }
        return "";
    }

    public String getTotalIntimacyText() {
        if (intimacySurge != null) {
            return intimacySurge.getTotalIntimacyText();
        }
        return "";
    }

    /**
     * Always 0 in this class; getIntimacyVo copies it into liveCast, so an override changes that
     * value.
     */
    public int getLiveCast(){
        return 0;
    }

    /**
     * guardLevel 1, 2 and 3 select the little, month and year checks; any other value makes all
     * three false.
     */
    public boolean isLittleGuard() {
        return guardLevel == 1;
    }

    public boolean isMonthGuard() {
        return guardLevel == 2;
    }

    public boolean isYearGuard() {
        return guardLevel == 3;
    }

    /**
     * Unlike the icon getters, there is no local fallback: without real-time info this returns
     * null.
     */
    public List<LeftBottomIconsEntity> getLeftBottomIconEntity(){
        if (realTimeInfo != null){
            return realTimeInfo.leftBottomIcons;
        }
        return null;
    }

    /** 是否是边听边唱直播间 */
    public boolean isSingAndGuess() {
        return singAndGuess == 1;
    }

    public void setSingAndGuess(int singAndGuess) {
        this.singAndGuess = singAndGuess;
    }

    /** 是否是边玩边画直播间 */
    public boolean isDrawAndGuess() {
        return drawAndGuess == 1;
    }

    public void setDrawAndGuess(int drawAndGuess) {
        this.drawAndGuess = drawAndGuess;
    }

    /** 是否是跳舞直播间 */
    public boolean isDanceStatus() {
        return danceStatus == 1;
    }

    public void setDanceStatus(int danceStatus) {
        this.danceStatus = danceStatus;
    }

    public int getInsertStatus() {
        return insertStatus;
    }

    public void setInsertStatus(int insertStatus) {
        this.insertStatus = insertStatus;
    }

    public MicTopicEntity getMicTopic() {
        return mic;
    }

    public void setMicTopic(MicTopicEntity mic) {
        this.mic = mic;
    }

    public static class MicTopicEntity implements BaseEntity {
        // 话题句子状态（1：展示，0：不展示）
        private int status;
        private String topic;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }

    private MicTopicEntity mic;

    /** 视频封面相关 */
    private String videoCoverShortVideoId = "";// 视频封面的短视频ID
    private int roomShortVideoShow;// 房间边上的svip图标是否展示（1：展示，0：不展示）

    public String getVideoCoverShortVideoId() {
        return videoCoverShortVideoId;
    }

    public void setVideoCoverShortVideoId(String videoCoverShortVideoId) {
        this.videoCoverShortVideoId = videoCoverShortVideoId;
    }

    public int getRoomShortVideoShow() {
        return roomShortVideoShow;
    }

    public void setRoomShortVideoShow(int roomShortVideoShow) {
        this.roomShortVideoShow = roomShortVideoShow;
    }

    private RoomRealTimeInfoEntity realTimeInfo;

    /**
     * Looks only at the real-time object, so it can disagree with isPK, which reads the local pk
     * field.
     */
    public boolean isNowPk() {
        return realTimeInfo != null && realTimeInfo.isNowPk();
    }

    /**
     * Zeroes pk, luckycoin, lottery and red, and danceStatus as well, but leaves singAndGuess,
     * drawAndGuess and the public luckyCoin unchanged.
     */
    public void clearPkState() {
        pk = 0;
        luckycoin = 0;
        lottery = 0;
        red = 0;
        danceStatus = 0;
    }

    public boolean canShowNewLabel() {
        return (tags != null) && (tags.size() > 0);
    }

    /**
     * Returns the first entry of the list, or null when the list is null or empty; later entries
     * are ignored.
     */
    public CategoryEntity getCategory() {
        if (category != null && category.size() > 0) {
            return category.get(0);
        }
        return null;
    }

    /**
     * Needs a first category whose cid is above 0 and whose name is non-empty.
     */
    public boolean isCategoryShow() {
        CategoryEntity category = getCategory();
        if (category == null) {
            return false;
        } else if (category.getCid() <= 0) {
            return false;
        } else {
            return !TextUtils.isEmpty(category.getName());
        }
    }

    public void setCategory(List<CategoryEntity> category) {
        this.category = category;
    }

    public List<UnlikeEntity> getUnlike() {
        return unlike;
    }

    public void setUnlike(List<UnlikeEntity> unlike) {
        this.unlike = unlike;
    }

    /**
     * Ignores a null song, a song roomId of 0 or less, and a song for another room. For example, a
     * card with roomId 100 and a song with roomId 200 stays unchanged. All nine song fields are
     * copied together, so old and new values never mix.
     */
    public void setSongName(ISong song) {
        if (song == null) return;
        if (song.getRoomId() <= 0 || getRoomId() != song.getRoomId()) return;

        setSongName(song.getSongName());
        setInstrumentName(song.getInstrumentName());
        setInstrumentUrl(song.getInstrumentUrl());
        setIsBand(song.getIsBand());
        setIsInstrument(song.getIsInstrument());
        setIsSing(song.getIsSing());
        setAlbumIconUrl(song.getAlbumIconUrl());
        setPlayIconUrl(song.getPlayIconUrl());
        setSingIconUrl(song.getSingIconUrl());
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoCoverHash() {
        return videoCoverHash;
    }

    public void setVideoCoverHash(String videoCoverHash) {
        this.videoCoverHash = videoCoverHash;
    }

    public String getOriginVideoCover() {
        return originVideoCover;
    }

    public void setOriginVideoCover(String originVideoCover) {
        this.originVideoCover = originVideoCover;
    }

    public String getOriginVideoCoverHash() {
        return originVideoCoverHash;
    }

    public void setOriginVideoCoverHash(String originVideoCoverHash) {
        this.originVideoCoverHash = originVideoCoverHash;
    }

    public String getVideoCoverImg() {
        return videoCoverImg;
    }

    public void setVideoCoverImg(String videoCoverImg) {
        this.videoCoverImg = videoCoverImg;
    }

    public boolean isPlayingVideoCover() {
        return isPlayingVideoCover;
    }

    public void setPlayingVideoCover(boolean playingVideoCover) {
        isPlayingVideoCover = playingVideoCover;
    }

    public int getVideoCoverType() {
        return videoCoverType;
    }

    public void setVideoCoverType(int videoCoverType) {
        this.videoCoverType = videoCoverType;
    }

    public void setVideoCoverPlayPriority(double weight) {
        this.videoCoverPlayPriority = weight;
    }

    public double getVideoCoverPlayPriority() {
        return videoCoverPlayPriority;
    }

    /**
     * These cover strings start as "", so hasSvMp4 is false until setVideoCover supplies a
     * non-empty value.
     */
    private String videoCover = "";
    private String videoCoverHash = "";
    private String videoCoverImg = "";
    private String originVideoCover = "";
    private String originVideoCoverHash = "";
    private String lowVideoCover = "";
    private String lowVideoCoverHash = "";
    private double videoCoverPlayPriority;
    private boolean isPlayingVideoCover = false; //是否正在播放视频封面
    private long lastPlaybackId; //记录每个直播间的playbackId，判断是否是一个PlaybackId

    public void setLowVideoCover(String lowVideoCover) {
        this.lowVideoCover = lowVideoCover;
    }

    public String getLowVideoCover() {
        return lowVideoCover;
    }

    public void setLowVideoCoverHash(String lowVideoCoverHash) {
        this.lowVideoCoverHash = lowVideoCoverHash;
    }

    public String getLowVideoCoverHash() {
        return lowVideoCoverHash;
    }

    /**
     * Checks only videoCover; the low and origin cover fields do not count.
     */
    public boolean hasSvMp4() {
        return !TextUtils.isEmpty(videoCover);
    }

    public void setLastPlaybackId(long lastPlaybackId) {
        this.lastPlaybackId = lastPlaybackId;
    }

    public long getLastPlaybackId() {
        return lastPlaybackId;
    }

    /** 判断是否是播放回放 */
    public boolean isPlayback(long playbackId) {
        // With lastPlaybackId 7, an id of 8 gives true, 7 gives false, and 0 or below always gives
        // false. The method does not store the id, so callers must call setLastPlaybackId for
        // later checks to match.
        if(playbackId <= 0) return false;
        return playbackId != this.lastPlaybackId;
    }

    public boolean isLocalCoverFade = true;

    public int guardType;   // 这里跟IntimacyVo里面的不同，是守护类型，而不是亲密度的类型
    public int intimacyLevel;
    public int intimacyLightUp;
    public int guardLevel;
    public int plateId;
    public long kugouId;
    public long hot;
    public int guideFlowRedPacketV2;

    /**
     * Either the older flag equal to 1 or any positive V2 value turns this on.
     */
    public boolean isGuideFlowRedPacket(){
        return guideFlowRedPacket == 1 || guideFlowRedPacketV2 > 0;
    }

    public int biPosition;
    public String biCid = ""; //用于Bi上报的logic cid
    public String entrySource = ""; //进直播间的入口，用于Bi上报,08c7-分类
    public String plateName = "";//主播勋章建设文案

    /**
     * Builds a new IntimacyVo on every call from the fields below, so changing the returned object
     * does not change this card.
     */
    public IntimacyVo getIntimacyVo() {
        IntimacyVo intimacyVo = new IntimacyVo();
        intimacyVo.level = intimacyLevel;
        intimacyVo.nameplate = plateName;
        intimacyVo.type = guardType;
        intimacyVo.plateId = plateId;
        intimacyVo.lightUp = intimacyLightUp;
        intimacyVo.guardLevel = guardLevel;
        intimacyVo.liveCast = getLiveCast();
        return intimacyVo;
    }


    public int guideFlowRedPacket;// 动态红包

    private MPListGameStateItemEntity mpGame;
    // 是否是直播电台房间
    public int isRadioRoom;
    public int radioStatus;

    /**
     * True when either isRadioRoom or radioStatus is 1.
     */
    public boolean isRadioRoom() {
        return isRadioRoom == 1 ? true : radioStatus == 1;
    }

    /**
     * For example, ysGroupId 0 and voiceGroupId 5 give 5, while ysGroupId 3 gives 3 whatever
     * voiceGroupId holds.
     */
    public int getYsGroupId() {
        if (ysGroupId <= 0)
            return voiceGroupId;
        else
            return ysGroupId;
    }

    public boolean isShowMPGameState() {
        // getMPGameState creates an empty entity when none is set, so this never dereferences
        // null; both appTitle and appLogo must be non-empty.
        return !TextUtils.isEmpty(getMPGameState().appTitle)
                && !TextUtils.isEmpty(getMPGameState().appLogo);
    }

    /**
     * Creates and keeps a default instance on first use; after setMPGameState(null), the next call
     * creates a new empty one.
     */
    public MPListGameStateItemEntity getMPGameState() {
        if (mpGame == null) {
            mpGame = new MPListGameStateItemEntity();
        }
        return mpGame;
    }

    public void setMPGameState(MPListGameStateItemEntity mpGame) {
        this.mpGame = mpGame;
    }

    private LiveTitleEntity labelV2;

    /**
     * Uses "" and 0 rather than null, so afterwards isShowInstrument and isShowSing are false and
     * getEventP1 returns "0".
     */
    public void clearSongName() {
        setSongName("");
        setInstrumentName("");
        setInstrumentUrl("");
        setIsBand(0);
        setIsInstrument(0);
        setIsSing(0);
        setAlbumIconUrl("");
        setPlayIconUrl("");
        setSingIconUrl("");
    }

    public boolean hasAchieveMsg() {
        // achievement is public and can be set to null, so it is checked before isValid is called.
        return achievement != null && achievement.isValid();
    }

}
