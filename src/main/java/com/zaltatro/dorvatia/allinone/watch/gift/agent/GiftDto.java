/*
 * Holds one gift as a flat set of public fields, filled once from GiftDtoBuilder. The builder
 * keeps every value private, and build() hands the builder itself to the private constructor. The
 * constructor copies each value and derives isSongGift, isCustomNumSelected and isFromHeadline.
 * Several public fields have no builder setter, so they keep their declared defaults until a
 * caller assigns them on the built object. convertToGiftDo turns the values of a given GiftDto
 * into a GiftDO, falling back between the two sender names and between the two text maps. Builder
 * only narrows the constructors to the two-argument one.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.agent;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.util.Arrays;
import java.util.Map;

/**
 * One gift to send or to play: what is sent, to whom, how many, and from where in the UI. Built
 * with {@link GiftDtoBuilder}; notice gifts (played only, not sent) carry their texts and images.
 */
public class GiftDto implements BaseEntity {

    /**
     * Fixed per builder: it is taken by the builder's constructor and has no setter.
     */
    public int giftid;
    /**
     * The gift's list entry. convertToGiftDo takes the name, images and price from it, and only
     * when it is not null.
     */
    public GiftListInfo.GiftList gift;
    /**
     * The receiver. convertToGiftDo reads the receiver's ids from it only when it is set.
     */
    public GiftTarget target;
    /**
     * Stays 0 unless it is given to the two-argument builder constructor or to number or one of
     * its aliases.
     */
    public int number;
    public int giftCombo;
    public int comboSum;
    public int comboCount;
    public long roomId;
    public int targetRoomId;
    public int competitorRoomId;
    public long fromId;
    public long senderUserId;
    public long starUserId;
    public long starKugouId;
    /**
     * String fields default to empty, but a setter given null stores null. The isEmpty checks in
     * convertToGiftDo treat both cases the same way.
     */
    public String fromName = "";
    public String toName = "";
    /**
     * In convertToGiftDo this is the receiver's logo, while senderLogo is the sender's.
     */
    public String logo = "";
    public String logoUrl = "";
    /**
     * Passed to GiftDO as typeForSongWish.
     */
    public int type;

    public SongEntity songEntity;
    public boolean hasSong;
    /**
     * Derived in the constructor; the builder has no setter for it.
     */
    public boolean isSongGift;
    /**
     * Handed to GiftDO as text, so 0 becomes "0".
     */
    public int makeId;

    /**
     * Becomes GiftDO.needNotice. It is true by default, so notices show unless a caller turns them
     * off.
     */
    public boolean showNotice = true;
    public boolean silent;
    /**
     * Inverted into GiftDO.notShowCombo: the default of true gives notShowCombo false.
     */
    public boolean comboEnabled = true;
    public boolean countVisible = true;
    public boolean showAnimation;
    public boolean showSenderInfo = true;
    public boolean playOnly;
    public boolean enabled = true;
    public boolean flag = true;

    /**
     * Passed by reference to GiftDO and printed by toString.
     */
    public String[] args;
    /**
     * Filled by setExtParams. convertToGiftDo prefers it and falls back to extraData when it is
     * null.
     */
    public Map<String, String> animationTextMap;
    /**
     * No builder setter fills this; it reaches GiftDO only if a caller assigns it on the built
     * object.
     */
    public Map<String, Bitmap> animationBitmapMap;
    public Map<String, String> extraData;
    /**
     * Not set by the builder, but convertToGiftDo passes it on to GiftDO.
     */
    public String extJsonData;

    public boolean fitSupport;
    /**
     * Filled from the builder's sendToOther.
     */
    public boolean isSendToOtherStar;
    /**
     * This field and the two after it have no builder setter and start as false.
     */
    public boolean isSendToPkOthers;
    public boolean isSendToGuest;
    public boolean isSendToViewer;
    public boolean sendFromPanel;
    public boolean sendFromCombo;
    public boolean sendFromFitSupport;
    public boolean sendFromOther;
    public boolean fromPanel;
    public int sendFrom;
    public int sendIndex;
    /**
     * Filled by setSendFromForReport.
     */
    public int giftSendFromReport;
    /**
     * No builder setter; it starts as 0.
     */
    public int giftSendFromV3;
    public int currentTab;
    public boolean menuShowing;
    public boolean specialSource;
    public boolean pkMode;
    public boolean pkSend;
    /**
     * isArtPk, pkStage, unionId and sendScene have no builder setter.
     */
    public boolean isArtPk;
    public String pkStage;
    public int roomCategory;
    public int liveType;
    public Source roomSource;
    public int isGlobal;
    public boolean isSingerGift;
    public int unionId;
    public int sendScene;

    public boolean allinSelected;
    /**
     * Derived from customPoint: true for any non-null array, even an empty one.
     */
    public boolean isCustomNumSelected;
    public int[] customPoint;
    /**
     * This flag and the next two have no builder setter and start as false.
     */
    public boolean isFromFastGift;
    public boolean isFromContinuousGift;
    public boolean isFromGiftWall;
    /**
     * Derived: true only when headLineType is neither null nor empty.
     */
    public boolean isFromHeadline;
    public String headLineType = "";
    /**
     * No builder setter; it starts as false.
     */
    public boolean unUseCacheGiftInfo;
    /**
     * Filled by setTipInfo.
     */
    public GiftStoreDto.GiftTipInfo loveLetterExt;

    public int screenHeight;
    public int contentHeight;
    public int sortIndex;

    /**
     * The second choice for GiftDO.sendername, used only when fromName is empty.
     */
    public String senderName = "";
    public String senderLogo = "";
    public String image = "";
    public String avatar = "";
    public String title = "";
    public String subTitle = "";
    public String message = "";
    public String[] gdxData;

    /**
     * Private, so a GiftDto comes only from build(). It copies each builder value as it is and
     * keeps the same array and map references, so later changes to those objects show in both
     * places.
     */
    private GiftDto(GiftDtoBuilder builder) {
        giftid = builder.giftid;
        gift = builder.gift;
        target = builder.target;
        number = builder.number;
        giftCombo = builder.giftCombo;
        comboSum = builder.comboSum;
        comboCount = builder.comboCount;
        roomId = builder.roomId;
        targetRoomId = builder.targetRoomId;
        competitorRoomId = builder.competitorRoomId;
        fromId = builder.fromId;
        senderUserId = builder.senderUserId;
        starUserId = builder.starUserId;
        starKugouId = builder.starKugouId;
        fromName = builder.fromName;
        toName = builder.toName;
        logo = builder.logo;
        logoUrl = builder.logoUrl;
        type = builder.type;
        songEntity = builder.songEntity;
        hasSong = builder.hasSong;
        // True when either input marks a song. Example: setSong(entity) alone leaves hasSong false
        // but makes isSongGift true.
        isSongGift = builder.hasSong || builder.songEntity != null;
        makeId = builder.makeId;
        showNotice = builder.showNotice;
        silent = builder.silent;
        comboEnabled = builder.comboEnabled;
        countVisible = builder.countVisible;
        showAnimation = builder.showAnimation;
        showSenderInfo = builder.showSenderInfo;
        playOnly = builder.playOnly;
        enabled = builder.enabled;
        flag = builder.flag;
        args = builder.args;
        animationTextMap = builder.animationTextMap;
        extraData = builder.extraData;
        fitSupport = builder.fitSupport;
        isSendToOtherStar = builder.sendToOther;
        sendFromPanel = builder.sendFromPanel;
        sendFromCombo = builder.sendFromCombo;
        sendFromFitSupport = builder.sendFromFitSupport;
        sendFromOther = builder.sendFromOther;
        fromPanel = builder.fromPanel;
        sendFrom = builder.sendFrom;
        sendIndex = builder.sendIndex;
        giftSendFromReport = builder.giftSendFromReport;
        currentTab = builder.currentTab;
        menuShowing = builder.menuShowing;
        specialSource = builder.specialSource;
        pkMode = builder.pkMode;
        pkSend = builder.pkSend;
        roomCategory = builder.roomCategory;
        liveType = builder.liveType;
        roomSource = builder.roomSource;
        isGlobal = builder.isGlobal;
        isSingerGift = builder.isSingerGift;
        allinSelected = builder.allinSelected;
        customPoint = builder.customPoint;
        // Tied to whether customPoint was set, not to its contents.
        isCustomNumSelected = builder.customPoint != null;
        headLineType = builder.headLineType;
        // The default "" and a null from setHeadLineType both give false; "x" gives true.
        isFromHeadline = !TextUtils.isEmpty(builder.headLineType);
        loveLetterExt = builder.tipInfo;
        screenHeight = builder.screenHeight;
        contentHeight = builder.contentHeight;
        sortIndex = builder.sortIndex;
        senderName = builder.senderName;
        senderLogo = builder.senderLogo;
        image = builder.image;
        avatar = builder.avatar;
        title = builder.title;
        subTitle = builder.subTitle;
        message = builder.message;
        gdxData = builder.gdxData;
    }

    /**
     * A GiftDO for gifts that are only played: the gift id and count, sender and receiver, the
     * notice flag, the texts for the animation and, when the gift item is known, its name,
     * images and price.
     */
    public GiftDO convertToGiftDo(GiftDto dto) {
        // Reads only the dto argument, never this object's own fields. For a null dto it returns a
        // GiftDO with nothing set here.
        GiftDO giftDO = new GiftDO();
        if (dto == null) {
            return giftDO;
        }
        giftDO.giftid = dto.giftid;
        giftDO.num = dto.number;
        giftDO.combo = dto.giftCombo;
        giftDO.roomId = dto.roomId;
        giftDO.fromId = dto.fromId;
        giftDO.needNotice = dto.showNotice;
        giftDO.args = dto.args;
        giftDO.typeForSongWish = dto.type;
        // Example: a makeId of 12 becomes "12".
        giftDO.makeId = String.valueOf(dto.makeId);
        giftDO.notShowCombo = !dto.comboEnabled;
        giftDO.competitorRoomId = dto.competitorRoomId;
        giftDO.extJsonData = dto.extJsonData;
        giftDO.headLineType = dto.headLineType;
        giftDO.isFromHeadline = dto.isFromHeadline;
        // Example: setExtParams is never called and setExtraData(m) is, so the GiftDO gets m.
        giftDO.animationTextMap = dto.animationTextMap != null ? dto.animationTextMap : dto.extraData;
        giftDO.animationBitmapMap = dto.animationBitmapMap;
        // Song id and hash come only from a song entity. setHasSong(true) alone leaves them unset.
        if (dto.songEntity != null) {
            giftDO.songId = dto.songEntity.id;
            giftDO.songHash = dto.songEntity.hash;
        }
        // fromName wins over senderName. Example: fromName "" and senderName "A" give "A". When
        // both are empty, sendername is left as GiftDO has it.
        if (!TextUtils.isEmpty(dto.fromName)) {
            giftDO.sendername = dto.fromName;
        } else if (!TextUtils.isEmpty(dto.senderName)) {
            giftDO.sendername = dto.senderName;
        }
        // Each name and logo below is copied only when it is non-empty. An empty value leaves
        // GiftDO's own value in place.
        if (!TextUtils.isEmpty(dto.toName)) {
            giftDO.receivername = dto.toName;
        }
        if (!TextUtils.isEmpty(dto.senderLogo)) {
            giftDO.senderUserLogo = dto.senderLogo;
        }
        if (!TextUtils.isEmpty(dto.logo)) {
            giftDO.receiverUserLogo = dto.logo;
        }
        if (dto.target != null) {
            // Both receiver ids come from the target: the user id via getUserId and kugouId as it
            // stands.
            giftDO.toId = dto.target.getUserId();
            giftDO.receiveKgid = dto.target.kugouId;
        }
        if (dto.gift != null) {
            // The gift item also fills the display fields, so a null gift leaves the name, images
            // and price unset.
            giftDO.gift = dto.gift;
            giftDO.giftname = dto.gift.name;
            giftDO.image = dto.gift.image;
            giftDO.mobileImage = dto.gift.mobileImage;
            giftDO.price = dto.gift.price;
        }
        return giftDO;
    }

    @Override
    public String toString() {
        // Lists only some fields for logs. Arrays.toString prints the args elements, or "null" for
        // a null array. target and gift print through their own toString.
        return "GiftDto{giftid=" + giftid + ", number=" + number + ", giftCombo=" + giftCombo
                + ", roomId=" + roomId + ", fromId=" + fromId + ", target=" + target
                + ", gift=" + gift + ", args=" + Arrays.toString(args) + ", sendFrom=" + sendFrom
                + ", sendIndex=" + sendIndex + ", message=" + message + "}";
    }

    /**
     * Holds the same defaults as GiftDto: true for showNotice, comboEnabled, countVisible,
     * showSenderInfo, enabled and flag, and empty strings. An option left unset therefore builds
     * the same as the field's declared default. Every setter returns this for chaining.
     */
    public static class GiftDtoBuilder {
        /**
         * Final, so the gift id cannot change after the builder is created.
         */
        private final int giftid;
        private GiftListInfo.GiftList gift;
        private GiftTarget target;
        private int number;
        private int giftCombo;
        private int comboSum;
        private int comboCount;
        private long roomId;
        private int targetRoomId;
        private int competitorRoomId;
        private long fromId;
        private long senderUserId;
        private long starUserId;
        private long starKugouId;
        private String fromName = "";
        private String toName = "";
        private String logo = "";
        private String logoUrl = "";
        private int type;
        private SongEntity songEntity;
        private boolean hasSong;
        private int makeId;
        private boolean showNotice = true;
        private boolean silent;
        private boolean comboEnabled = true;
        private boolean countVisible = true;
        private boolean showAnimation;
        private boolean showSenderInfo = true;
        private boolean playOnly;
        private boolean enabled = true;
        private boolean flag = true;
        private String[] args;
        private Map<String, String> animationTextMap;
        private Map<String, String> extraData;
        private boolean fitSupport;
        private boolean sendToOther;
        private boolean sendFromPanel;
        private boolean sendFromCombo;
        private boolean sendFromFitSupport;
        private boolean sendFromOther;
        private boolean fromPanel;
        private int sendFrom;
        private int sendIndex;
        private int giftSendFromReport;
        private int currentTab;
        private boolean menuShowing;
        private boolean specialSource;
        private boolean pkMode;
        private boolean pkSend;
        private int roomCategory;
        private int liveType;
        private Source roomSource;
        private int isGlobal;
        private boolean isSingerGift;
        private boolean allinSelected;
        private int[] customPoint;
        private String headLineType = "";
        private GiftStoreDto.GiftTipInfo tipInfo;
        private int screenHeight;
        private int contentHeight;
        private int sortIndex;
        private String senderName = "";
        private String senderLogo = "";
        private String image = "";
        private String avatar = "";
        private String title = "";
        private String subTitle = "";
        private String message = "";
        private String[] gdxData;

        /**
         * number stays 0 until it is set through number or one of its aliases.
         */
        public GiftDtoBuilder(int giftid) {
            this.giftid = giftid;
        }

        public GiftDtoBuilder(int giftid, int number) {
            this.giftid = giftid;
            this.number = number;
        }

        public GiftDtoBuilder gift(GiftListInfo.GiftList gift) {
            this.gift = gift;
            return this;
        }

        /**
         * An alias of gift.
         */
        public GiftDtoBuilder setGift(GiftListInfo.GiftList gift) {
            return gift(gift);
        }

        public GiftDtoBuilder target(GiftTarget target) {
            this.target = target;
            return this;
        }

        /**
         * An alias of target.
         */
        public GiftDtoBuilder setTarget(GiftTarget target) {
            return target(target);
        }

        public GiftDtoBuilder number(int number) {
            this.number = number;
            return this;
        }

        /**
         * setNumber, setNum and count all forward to number, so the last call of any of them wins.
         */
        public GiftDtoBuilder setNumber(int number) {
            return number(number);
        }

        public GiftDtoBuilder setNum(int number) {
            return number(number);
        }

        public GiftDtoBuilder count(int number) {
            return number(number);
        }

        public GiftDtoBuilder comboSum(int comboSum) {
            this.comboSum = comboSum;
            return this;
        }

        /**
         * An alias of comboSum.
         */
        public GiftDtoBuilder setComboSum(int comboSum) {
            return comboSum(comboSum);
        }

        public GiftDtoBuilder setComboCount(int comboCount) {
            this.comboCount = comboCount;
            return this;
        }

        public GiftDtoBuilder roomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        /**
         * An alias of roomId.
         */
        public GiftDtoBuilder setRoomId(long roomId) {
            return roomId(roomId);
        }

        public GiftDtoBuilder setTargetRoomId(int targetRoomId) {
            this.targetRoomId = targetRoomId;
            return this;
        }

        public GiftDtoBuilder allinSelected(boolean allinSelected) {
            this.allinSelected = allinSelected;
            return this;
        }

        public GiftDtoBuilder setShowNotice(boolean showNotice) {
            this.showNotice = showNotice;
            return this;
        }

        public GiftDtoBuilder setArgs(String[] args) {
            this.args = args;
            return this;
        }

        public GiftDtoBuilder setFromId(long fromId) {
            this.fromId = fromId;
            return this;
        }

        public GiftDtoBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public GiftDtoBuilder setFromName(String fromName) {
            this.fromName = fromName;
            return this;
        }

        public GiftDtoBuilder setToName(String toName) {
            this.toName = toName;
            return this;
        }

        public GiftDtoBuilder setLogo(String logo) {
            this.logo = logo;
            return this;
        }

        public GiftDtoBuilder setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }

        public GiftDtoBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public GiftDtoBuilder setComboEnabled(boolean comboEnabled) {
            this.comboEnabled = comboEnabled;
            return this;
        }

        public GiftDtoBuilder setCountVisible(boolean countVisible) {
            this.countVisible = countVisible;
            return this;
        }

        /**
         * Stores the map as animationTextMap, which convertToGiftDo prefers over extraData.
         */
        public GiftDtoBuilder setExtParams(Map<String, String> params) {
            this.animationTextMap = params;
            return this;
        }

        /**
         * Used by convertToGiftDo only when no map was set through setExtParams.
         */
        public GiftDtoBuilder setExtraData(Map<String, String> extraData) {
            this.extraData = extraData;
            return this;
        }

        public GiftDtoBuilder setFitSupport(boolean fitSupport) {
            this.fitSupport = fitSupport;
            return this;
        }

        /**
         * A non-null song sets isSongGift on build even if setHasSong is never called.
         */
        public GiftDtoBuilder setSong(SongEntity songEntity) {
            this.songEntity = songEntity;
            return this;
        }

        public GiftDtoBuilder setHasSong(boolean hasSong) {
            this.hasSong = hasSong;
            return this;
        }

        public GiftDtoBuilder setSenderUserId(long senderUserId) {
            this.senderUserId = senderUserId;
            return this;
        }

        public GiftDtoBuilder setMakeId(int makeId) {
            this.makeId = makeId;
            return this;
        }

        /**
         * Lands in GiftDto.isSendToOtherStar.
         */
        public GiftDtoBuilder setSendToOther(boolean sendToOther) {
            this.sendToOther = sendToOther;
            return this;
        }

        public GiftDtoBuilder setSendFromPanel(boolean sendFromPanel) {
            this.sendFromPanel = sendFromPanel;
            return this;
        }

        public GiftDtoBuilder setSendFromCombo(boolean sendFromCombo) {
            this.sendFromCombo = sendFromCombo;
            return this;
        }

        public GiftDtoBuilder setSendFromFitSupport(boolean sendFromFitSupport) {
            this.sendFromFitSupport = sendFromFitSupport;
            return this;
        }

        public GiftDtoBuilder setSendFromOther(boolean sendFromOther) {
            this.sendFromOther = sendFromOther;
            return this;
        }

        public GiftDtoBuilder setFromPanel(boolean fromPanel) {
            this.fromPanel = fromPanel;
            return this;
        }

        public GiftDtoBuilder setSendFrom(int sendFrom) {
            this.sendFrom = sendFrom;
            return this;
        }

        public GiftDtoBuilder setSendIndex(int sendIndex) {
            this.sendIndex = sendIndex;
            return this;
        }

        /**
         * Lands in GiftDto.giftSendFromReport.
         */
        public GiftDtoBuilder setSendFromForReport(int giftSendFromReport) {
            this.giftSendFromReport = giftSendFromReport;
            return this;
        }

        public GiftDtoBuilder setCurrentTab(int currentTab) {
            this.currentTab = currentTab;
            return this;
        }

        public GiftDtoBuilder setMenuShowing(boolean menuShowing) {
            this.menuShowing = menuShowing;
            return this;
        }

        /**
         * Any non-null array makes isCustomNumSelected true; null makes it false.
         */
        public GiftDtoBuilder setCustomPoint(int[] customPoint) {
            this.customPoint = customPoint;
            return this;
        }

        public GiftDtoBuilder setRoomSource(Source roomSource) {
            this.roomSource = roomSource;
            return this;
        }

        /**
         * An alias of setRoomSource.
         */
        public GiftDtoBuilder roomSource(Source roomSource) {
            return setRoomSource(roomSource);
        }

        /**
         * A non-empty value makes isFromHeadline true.
         */
        public GiftDtoBuilder setHeadLineType(String headLineType) {
            this.headLineType = headLineType;
            return this;
        }

        public GiftDtoBuilder setShowAnimation(boolean showAnimation) {
            this.showAnimation = showAnimation;
            return this;
        }

        public GiftDtoBuilder setGlobal(int isGlobal) {
            this.isGlobal = isGlobal;
            return this;
        }

        public GiftDtoBuilder setSingerGift(boolean isSingerGift) {
            this.isSingerGift = isSingerGift;
            return this;
        }

        /**
         * Lands in GiftDto.loveLetterExt.
         */
        public GiftDtoBuilder setTipInfo(GiftStoreDto.GiftTipInfo tipInfo) {
            this.tipInfo = tipInfo;
            return this;
        }

        public GiftDtoBuilder setSpecialSource(boolean specialSource) {
            this.specialSource = specialSource;
            return this;
        }

        public GiftDtoBuilder setPkMode(boolean pkMode) {
            this.pkMode = pkMode;
            return this;
        }

        public GiftDtoBuilder setPkSend(boolean pkSend) {
            this.pkSend = pkSend;
            return this;
        }

        public GiftDtoBuilder setRoomCategory(int roomCategory) {
            this.roomCategory = roomCategory;
            return this;
        }

        public GiftDtoBuilder setStarUserId(long starUserId) {
            this.starUserId = starUserId;
            return this;
        }

        /**
         * Lands in GiftDto.starKugouId.
         */
        public GiftDtoBuilder starKugouId(long starKugouId) {
            this.starKugouId = starKugouId;
            return this;
        }

        public GiftDtoBuilder setLiveType(int liveType) {
            this.liveType = liveType;
            return this;
        }

        public GiftDtoBuilder screenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public GiftDtoBuilder contentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public GiftDtoBuilder sortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
            return this;
        }

        public GiftDtoBuilder flag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public GiftDtoBuilder senderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public GiftDtoBuilder senderLogo(String senderLogo) {
            this.senderLogo = senderLogo;
            return this;
        }

        public GiftDtoBuilder image(String image) {
            this.image = image;
            return this;
        }

        public GiftDtoBuilder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public GiftDtoBuilder title(String title) {
            this.title = title;
            return this;
        }

        public GiftDtoBuilder subTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public GiftDtoBuilder gdxData(String[] gdxData) {
            this.gdxData = gdxData;
            return this;
        }

        public GiftDtoBuilder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * An alias of message.
         */
        public GiftDtoBuilder setMessage(String message) {
            return message(message);
        }

        public GiftDtoBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public GiftDtoBuilder setShowSenderInfo(boolean showSenderInfo) {
            this.showSenderInfo = showSenderInfo;
            return this;
        }

        /**
         * Copied to GiftDto.playOnly.
         */
        public GiftDtoBuilder setPlayOnly(boolean playOnly) {
            this.playOnly = playOnly;
            return this;
        }

        /**
         * Each call makes a new GiftDto from the current values. The builder can be changed and
         * built again, but objects built from it share the arrays and maps it holds.
         */
        public GiftDto build() {
            return new GiftDto(this);
        }
    }

    /**
     * The short name some callers use for {@link GiftDtoBuilder}.
     */
    public static class Builder extends GiftDtoBuilder {
        /**
         * Only the two-argument constructor is offered. The inherited setters return
         * GiftDtoBuilder, so a chain continues on that type.
         */
        public Builder(int giftid, int number) {
            super(giftid, number);
        }
    }
}
