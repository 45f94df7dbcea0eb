/*
 * Holds the gift panel data parsed from JSON: the category tabs, the extra gift entries and the
 * gifts, with GiftList as the record for one gift. Many GiftList checks parse the raw extAttr JSON
 * string into the cached mExtAttrObj only when needed, and parse it again while that cache's
 * giftSubType is still -1. They then hand off to an ExtAttr predicate on giftSubType or on a flag
 * field. GiftList equality depends on where the entry came from (storehouse or not), on its
 * collection sub-type and on its NFT attributes, while hashCode uses id alone. Some checks also
 * read shared singletons, feature switches and GlobalUser, so their answers can change without the
 * gift itself changing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftDetailEntrance;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the gift list payload. Each of the three lists may be null when the JSON has no such
 * entry, and copyData is the way to get lists that can be changed independently.
 */
public class GiftListInfo implements BaseEntity {
    /**
     * Both categoryList and giftList are bound to explicit JSON keys, while extGiftList relies on
     * its field name alone.
     */
    @SerializedName("categoryList")
    public List<CategoryList> categoryList;
    public List<ExtGiftEntity> extGiftList;
    @SerializedName("giftList")
    public List<GiftList> giftList;

    /**
     * Builds a new GiftListInfo whose lists are fresh ArrayLists holding the same element objects.
     * Adding or removing entries in the copy leaves this instance's lists alone, but a change to
     * an element is seen through both. A null list stays null in the copy rather than becoming
     * empty.
     */
    public GiftListInfo copyData() {
        GiftListInfo giftListInfo = new GiftListInfo();
        if (this.categoryList != null) {
            giftListInfo.categoryList = new ArrayList();
            giftListInfo.categoryList.addAll(this.categoryList);
        }
        if (this.extGiftList != null) {
            giftListInfo.extGiftList = new ArrayList();
            giftListInfo.extGiftList.addAll(this.extGiftList);
        }
        List<GiftList> list = this.giftList;
        if (list != null) {
            giftListInfo.giftList = new ArrayList();
            giftListInfo.giftList.addAll(list);
        }
        return giftListInfo;
    }

    /**
     * Recommended content for batch sending of the gift named by giftId, grouped into levels. As a
     * non-static inner class, each instance needs and keeps a reference to an enclosing
     * GiftListInfo.
     */
    public class BatchRecommendContentEntity implements BaseEntity {
        public List<Entity> contentLevelList;
        public int giftId;

        /**
         * One level of the recommendation, with minNum and maxNum bounds, an effectId and the
         * candidate texts in recContentList; this class holds the values without checking them.
         */
        public class Entity implements BaseEntity {
            public long effectId;
            public long maxNum;
            public long minNum;
            public List<String> recContentList;

            public Entity() {
            }
        }
    }

    /**
     * A gift tab. judgeShowRedPoint uses classId to check that two snapshots describe the same
     * tab.
     */
    public static class CategoryList implements BaseEntity {
        /**
         * This field is static and mutable, so its value is shared by every CategoryList and any
         * assignment affects all of them.
         */
        public static int archorAlbumId = -10000;
        public int classId;
        public String className;
        public long lastNewTime;
        /**
         * Private behind its getter and setter, and 0 until setPromotionTypeId is called.
         */
        private long promotionTypeId = 0;
        public boolean showRedPoint;
        public int sortIndex;
        public boolean existKoiFishGift = false;

        public void setPromotionTypeId(long j) {
            this.promotionTypeId = j;
        }

        public long getPromotionTypeId() {
            return this.promotionTypeId;
        }

        /**
         * Decides the red dot from lastNewTime, read as seconds and multiplied by 1000 to compare
         * with currentTimeMillis, plus a window of 604800000 ms, which is seven days. With no
         * previous snapshot (null), the result is true while the window is still open. With a
         * previous snapshot, it is true only if that snapshot has the same classId, the window is
         * open and lastNewTime has changed. Example: a lastNewTime set one day ago against an
         * older stored lastNewTime gives true, and the same stored value gives false.
         */
        public boolean judgeShowRedPoint(CategoryList categoryList) {
            if (categoryList == null && (this.lastNewTime * 1000) + 604800000 > System.currentTimeMillis()) {
                return true;
            }
            // Any one of these failing gives false: no snapshot once the window has closed, a
            // different tab, an expired window, or an unchanged lastNewTime.
            if (categoryList == null || categoryList.classId != this.classId || (this.lastNewTime * 1000) + 604800000 <= System.currentTimeMillis() || this.lastNewTime == categoryList.lastNewTime) {
                return false;
            }
            return true;
        }

        /**
         * Only classId, lastNewTime and showRedPoint are printed; className, sortIndex and the
         * promotion fields are left out.
         */
        public String toString() {
            return "CategoryList{classId=" + this.classId + ", lastNewTime=" + this.lastNewTime + ", showRedPoint=" + this.showRedPoint + '}';
        }
    }

    /**
     * Parsed form of a gift's extAttr JSON. giftSubType starts at -1, which isServerInit reads as
     * not yet filled, so a parsed object that still holds -1 makes GiftList parse again on the
     * next check. defaultMakeId starts at 4, the same value GiftList.getDiyCarGiftDefaultId falls
     * back to.
     */
    public static class ExtAttr implements BaseEntity {
        /**
         * batchFlag, galleryFlag and specShowType are private and read only through
         * isEnableBatchSend, isGalleryGift and isSpecShowType. Each of these treats exactly 1 as
         * true and any other value, including the default 0, as false.
         */
        private int batchFlag;
        public long countdownExpireTime;
        public String countdownTips;
        public int fansLevelLimit;
        private int galleryFlag;
        public GiftDetailEntrance gameTypeTpl;
        private String newCornerTextColor;
        public int newVipLimit;
        private int specShowType;
        public int starTeamLevelLimit;
        public int giftSubType = -1;
        public int defaultMakeId = 4;

        /**
         * True while countdownExpireTime, compared in whole seconds with the current time, lies in
         * the future and countdownTips is not empty. Example: an expiry of 1000100 at a current
         * time of 1000000 s gives 100 > 0, so true. At or after the expiry the difference is 0 or
         * less, so false.
         */
        public boolean showCountDownTips() {
            if (this.countdownExpireTime - (System.currentTimeMillis() / 1000) > 0 && !TextUtils.isEmpty(this.countdownTips)) {
                return true;
            }
            return false;
        }

        /**
         * General comparison with giftSubType. The named is...Gift methods below each fix one
         * value of this same test.
         */
        public boolean checkGiftType(int i) {
            return this.giftSubType == i;
        }

        public boolean isLoverLetter() {
            return this.giftSubType == 1;
        }

        public String getCornerTextColor() {
            return this.newCornerTextColor;
        }

        public boolean isSingerGift() {
            return this.giftSubType == 28;
        }

        public boolean isConfessionLetter() {
            return this.giftSubType == 26;
        }

        public boolean isFansCallGift() {
            return this.giftSubType == 18;
        }

        /**
         * -1 is the field's initial value, so true means parsing replaced it with some other
         * value.
         */
        public boolean isServerInit() {
            return this.giftSubType != -1;
        }

        public boolean isFansTeamGift() {
            return this.giftSubType == 2;
        }

        public boolean isVipGift() {
            return this.giftSubType == 9;
        }

        public boolean isVirtualInteractGift() {
            return this.giftSubType == 20;
        }

        public boolean isCarUpgradeGift() {
            return this.giftSubType == 5;
        }

        public boolean isLockGalleryGift() {
            return this.giftSubType == 22;
        }

        public boolean isPrFragmentGift() {
            return this.giftSubType == 19;
        }

        public boolean isChanceGift() {
            return this.giftSubType == 7;
        }

        public boolean isDiyRocketGift() {
            return this.giftSubType == 4;
        }

        public boolean isDiyCarGift() {
            return this.giftSubType == 10;
        }

        public boolean isMusicPkGift() {
            return this.giftSubType == 16;
        }

        public boolean isPrBlindboxGift() {
            return this.giftSubType == 15;
        }

        public int getDefaultMakeId() {
            return this.defaultMakeId;
        }

        public boolean isLimitGift() {
            return this.giftSubType == 8;
        }

        /**
         * Unlike the giftSubType checks, this method and the two flag checks below read separate
         * fields, so a gift can pass one of them together with any sub-type check.
         */
        public boolean isSpecShowType() {
            return this.specShowType == 1;
        }

        public boolean isGameGift() {
            return this.giftSubType == 11;
        }

        public boolean isEnableBatchSend() {
            return this.batchFlag == 1;
        }

        public boolean isGalleryGift() {
            return this.galleryFlag == 1;
        }

        public boolean isPKFaceMoeGift() {
            return this.giftSubType == 24;
        }

        public boolean isFaceMoeSynAnimation() {
            return this.giftSubType == 31;
        }

        public boolean isMusicBlindBoxGift() {
            return this.giftSubType == 29;
        }

        public boolean isStarCardGift() {
            return this.giftSubType == 34;
        }

        public boolean isNotFastSendGift() {
            return this.giftSubType == 39;
        }

        public boolean isO2OGift() {
            return this.giftSubType == 36;
        }

        public boolean isDrawCardGift() {
            return this.giftSubType == 37;
        }
    }

    /**
     * Parsed from GiftList.nftGiftExt by getNftExtAttr. Integer.MIN_VALUE and the empty strings
     * mark fields that were never filled.
     */
    public static class NftExtAttr implements BaseEntity {
        public int index = Integer.MIN_VALUE;
        public String indexStr = "";
        public String nftId = "";

        /**
         * False only when index still holds its sentinel and indexStr is empty; either one being
         * set counts as filled. nftId plays no part in this test.
         */
        public boolean isServerInit() {
            if (this.index == Integer.MIN_VALUE && TextUtils.isEmpty(this.indexStr)) {
                return false;
            }
            return true;
        }
    }

    /**
     * One gift entry. The raw extAttr, nftGiftExt and bizExt values are parsed on demand;
     * mExtAttrObj and nftGiftExtObj cache the parsed forms, and giftDetailEntrance caches the
     * entrance read from extAttr. If instances are kept in hash-based collections, changing id,
     * isFromStoreHouse, category, isFromLastSend, promotionEntity or the NFT data of a stored
     * object changes how it compares and can make it unfindable.
     */
    public static class GiftList implements BaseEntity, Cloneable {
        /**
         * These are the gameType values that isClickGameType and isLongClickGameType test, though
         * those methods compare with the literals 2 and 1 rather than with these constants.
         */
        private static final int GAME_TYPE_CLICK = 2;
        private static final int GAME_TYPE_LONG_CLICK = 1;
        public int attrType;
        public int bindGiftNum;
        public String bizExt = "";
        public String bizType = "";
        /**
         * Many fields start at -1 instead of 0 (guardLevelLimit at -2), so a predicate that needs
         * an exact 0, such as isAllowMix, stays false on an entry whose fields were never filled.
         */
        public int category = -1;
        public int classId;
        public String cornerColor1;
        public String cornerColor2;
        public String cornerMarkerColor1 = "";
        public String cornerMarkerColor2 = "";
        public String cornerMarkerText = "";
        public String cornerMarkerText2 = "";
        public int cornerMarkerType = 0;
        public int expireGiftNum;
        /**
         * Raw JSON for ExtAttr and the source that mExtAttrObj is parsed from by the type checks
         * below; a null here means those checks fall back to their defaults.
         */
        public String extAttr;
        public ExtGiftEntity extGiftEntity;
        public int extraType;
        public int fly = -1;
        public int guard = 0;
        public int gameType;
        public int isAlbum = -1;
        public boolean isFromLastSend;
        public boolean isFromStoreHouse = false;
        public int isFullShow;
        public int isGlobal;
        public int isMultiComboGift;
        public int isNew = -1;
        public int isPile = 0;
        public int isPk;
        public boolean isPkGift;
        public int isRollGift;
        public int isWealthGod = 0;
        public int itemId;
        public String bindGiftTips = "";
        public int lGuardLevelLimit = -1;
        public boolean localChangeUpgradeIcon;
        public boolean localFromGralleyForFloatWindow;
        public boolean localGralley;
        public String makeId;
        public int mix = -1;
        /**
         * Starts as a fresh ExtAttr with giftSubType -1, so the first type check treats it as not
         * filled and parses extAttr. It becomes null if the parser returns null, which is why
         * every reader checks it for null.
         */
        public ExtAttr mExtAttrObj = new ExtAttr();
        /**
         * Raw NFT attributes that getNftExtAttr converts into nftGiftExtObj on first use.
         */
        public JsonObject nftGiftExt;
        public NftExtAttr nftGiftExtObj;
        public int num;
        public int page;
        public PromotionListEntity.PromotionEntity promotionEntity;
        public String readDesc = "";
        public int readOnly = 0;
        public String rollNum;
        public int source;
        public long sourceKugouId;
        public String sourceNickName = "";
        public long sourceUserId;
        public int sortIndex = -1;
        public int starFansLimit;
        public int starVipLevel = -1;
        public int status = -1;
        public int tplId;
        public long userId;
        public long userIdLimit = 0;
        public int vipLimit;
        public int week = 0;
        public int x;
        public int y;
        public int z;
        public int id = -1;
        public String name = "";
        public String pic = "";
        public int price = 0;
        public String image = "";
        public String imageTrans = "";
        public String imageGrade = "";
        public String mobileImage = "";
        public String url = "";
        public long expire = -1;
        public int richLevelLimit = -1;
        public int guardLevelLimit = -2;
        public int specialType = -1;
        public String giftUrl = "";
        public String albumId = "";
        public String exchange = "";
        public int type = -1;
        public String adtEffect = "";
        public int topCount = -1;
        public int supe = 0;
        public int comboTipsNum = 5;
        public String giftSpecTips;
        public String headLineType = "";
        public String expireTips = "";
        public List<DiyRocketPartEntity> diyRocketPartEntities;
        public List<DiyCarPartEntity> diyCarPartEntities;
        public int iconId;
        public String giftTips;
        public GiftDetailEntrance giftDetailEntrance;
        public int commonGameGiftPos = -1;

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("GiftList{id=");
            stringBuilder.append(this.id);
            stringBuilder.append(", name='");
            stringBuilder.append(this.name);
            stringBuilder.append('\'');
            stringBuilder.append(", mobileImage='");
            stringBuilder.append(this.mobileImage);
            stringBuilder.append('\'');
            stringBuilder.append(", image='");
            stringBuilder.append(this.image);
            stringBuilder.append('\'');
            stringBuilder.append(", mobileImage='");
            stringBuilder.append(this.mobileImage);
            stringBuilder.append('\'');
            stringBuilder.append(", makeId='");
            stringBuilder.append(this.makeId);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }

        /**
         * Checks run in this order. First, a non-null promotionEntity on the other object must be
         * the very same instance as this one's. If both came from the storehouse, the ids must
         * match, and so must the itemIds unless FAConstant.isStorageGiftEnabled() is on. If
         * neither did, this object's collection sub-type picks the rule: sub-type 13 compares id
         * and NftExtAttr.index, sub-type 14 compares id and nftId, and any other compares id,
         * category and isFromLastSend. A storehouse entry and a non-storehouse entry are never
         * equal.
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (obj.getClass() != getClass()) {
                return false;
            }
            GiftList giftList = (GiftList) obj;
            // Only the other object's promotionEntity is tested; when it is null this step passes
            // even if this object's promotionEntity is set.
            if (giftList.promotionEntity != null && giftList.promotionEntity != this.promotionEntity) {
                return false;
            }
            if (giftList.isFromStoreHouse && this.isFromStoreHouse) {
                // The switch is read on every comparison, so turning it on or off changes which
                // storehouse entries count as the same gift.
                if (FAConstant.isStorageGiftEnabled()) {
                    if (giftList.id == this.id) {
                        return true;
                    }
                    return false;
                }
                if (giftList.id == this.id && giftList.itemId == this.itemId) {
                    return true;
                }
                return false;
            }
            if (!giftList.isFromStoreHouse && !this.isFromStoreHouse) {
                // The sub-type comes from this object only, parsing its extAttr if needed, and not
                // from the object it is compared with.
                if (showNftNo()) {
                    boolean z;
                    NftExtAttr nftExtAttr = giftList.getNftExtAttr();
                    NftExtAttr nftExtAttr2 = getNftExtAttr();
                    // Missing NFT data on either side makes the pair unequal even when the ids
                    // match.
                    if (nftExtAttr == null || nftExtAttr2 == null || nftExtAttr.index != nftExtAttr2.index) {
                        z = false;
                    } else {
                        z = true;
                    }
                    if (giftList.id == this.id && z) {
                        return true;
                    }
                    return false;
                } else if (showStarNft()) {
                    boolean equals;
                    boolean sameGift = false;
                    NftExtAttr nftExtAttr3 = giftList.getNftExtAttr();
                    NftExtAttr nftExtAttr4 = getNftExtAttr();
                    if (nftExtAttr3 == null || nftExtAttr4 == null) {
                        equals = false;
                    } else {
                        // TextUtils.equals counts two null nftIds as equal, so two entries with
                        // the same id and no nftId match here.
                        equals = TextUtils.equals(nftExtAttr3.nftId, nftExtAttr4.nftId);
                    }
                    if (giftList.id == this.id && equals) {
                        sameGift = true;
                    }
                    return sameGift;
                } else if (giftList.id == this.id && giftList.category == this.category && giftList.isFromLastSend == this.isFromLastSend) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Every equal pair shares the same id, so id alone is a consistent hash.
         */
        @Override
        public int hashCode() {
            return this.id;
        }

        /**
         * True for category 1000; isSendStorageFromRecentTab also needs a positive num, so
         * category 1000 with num 0 gives false there.
         */
        public boolean isRecentTab() {
            return this.category == 1000;
        }

        public boolean isSendStorageFromRecentTab() {
            return this.category == 1000 && this.num > 0;
        }

        public boolean isLongClickGameType() {
            return this.gameType == 1;
        }

        public boolean isClickGameType() {
            return this.gameType == 2;
        }

        /**
         * isPile and fly must both be exactly 0, so an entry whose fly still holds its -1 default
         * gives false.
         */
        public boolean isAllowMix() {
            return this.isPile == 0 && this.fly == 0;
        }

        /**
         * An isAlbum of 3 passes both this check and isPrivateAlbum, 1 passes only this one, and 2
         * passes only isPrivateAlbum.
         */
        public boolean isKugouAlbum() {
            return this.isAlbum == 1 || this.isAlbum == 3;
        }

        public boolean isPrivateAlbum() {
            return this.isAlbum == 2 || this.isAlbum == 3;
        }

        /**
         * isPk holds a single code rather than combined bits: 3 has its own check, so isArtPkGift
         * and isMultiMicPkGift are both false for 3.
         */
        public boolean isArtPkGift() {
            return this.isPk == 1;
        }

        public boolean isMultiMicPkGift() {
            return this.isPk == 2;
        }

        public boolean isSingPkGift() {
            return this.isPk == 4;
        }

        public boolean isArtPkGiftAndMultiMicPkGift() {
            return this.isPk == 3;
        }

        public boolean isFullShow() {
            return this.isFullShow == 1;
        }

        public boolean isRollGift() {
            return this.isRollGift == 1;
        }

        /**
         * Parses bizExt as JSON on every call. A missing bindGiftFlag reads as 0 through optInt,
         * and a JSONException is swallowed, so both cases give false.
         */
        public boolean isBindGift() {
            if (!TextUtils.isEmpty(this.bizExt)) {
                try {
                    if (new JSONObject(this.bizExt).optInt("bindGiftFlag") == 1) {
                        return true;
                    }
                } catch (JSONException e) {
                }
            }
            return false;
        }

        /**
         * Returns the cached entrance when one is set; otherwise it parses extAttr into a
         * temporary ExtAttr and caches that object's gameTypeTpl. The temporary object is not
         * stored in mExtAttrObj. A null extAttr, a parse exception or a missing gameTypeTpl all
         * give null, and the next call parses again.
         */
        public GiftDetailEntrance getGiftDetailEntrance() {
            if (this.giftDetailEntrance != null) {
                return this.giftDetailEntrance;
            }
            try {
                if (this.extAttr != null) {
                    ExtAttr extAttr = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                    }.getType());
                    if (!(extAttr == null || extAttr.gameTypeTpl == null)) {
                        this.giftDetailEntrance = extAttr.gameTypeTpl;
                    }
                    GiftDetailEntrance giftDetailEntrance = this.giftDetailEntrance;
                    return giftDetailEntrance;
                }
            } catch (Exception unused) {
            }
            return null;
        }

        /**
         * True for sub-type 13 or 14, the same two values that showNftNo and showStarNft test one
         * at a time and that equals uses to choose its NFT rules.
         */
        public boolean isCollectionGift() {
            return checkGiftType(13) || checkGiftType(14);
        }

        public boolean showNftNo() {
            return checkGiftType(13);
        }

        public boolean showStarNft() {
            return checkGiftType(14);
        }

        /**
         * On first use, turns the JsonObject into a string and parses that into NftExtAttr. The
         * result is cached, so later changes to nftGiftExt are not seen. If both fields are null
         * the result is null.
         */
        public NftExtAttr getNftExtAttr() {
            if (this.nftGiftExtObj == null && this.nftGiftExt != null) {
                this.nftGiftExtObj = JsonUtil.fromJson(this.nftGiftExt.toString(), NftExtAttr.class);
            }
            return this.nftGiftExtObj;
        }

        /**
         * The lazy parse shared by many checks below. It reuses mExtAttrObj when that holds a
         * filled giftSubType; otherwise it parses extAttr, replaces the cache and tests the new
         * object. A null extAttr or any failure gives false. A thrown exception leaves the cache
         * as it was, while a null parse result replaces it with null.
         */
        private boolean checkGiftType(int i) {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.checkGiftType(i);
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.checkGiftType(i);
        }

        /**
         * The FAConstant.isLiveGiftRewardEnabled() switch is checked first; when it is off, no
         * parsing happens and the result is false.
         */
        public boolean showCountDownTips() {
            if (!FAConstant.isLiveGiftRewardEnabled()) {
                return false;
            }
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.showCountDownTips();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.showCountDownTips();
        }

        public boolean isLoverLetter() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isLoverLetter();
            }
            return false;
        }

        public boolean isSingerGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isSingerGift();
            }
            return false;
        }

        public String getCornerTextColor() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.getCornerTextColor();
            }
            return null;
        }

        public boolean isConfessionLetter() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isConfessionLetter();
            }
            return false;
        }

        public boolean isFansCallGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isFansCallGift();
            }
            return false;
        }

        /**
         * A form of the lazy parse that only refreshes the cache, leaving callers to test
         * mExtAttrObj themselves. When extAttr is null or parsing throws, the existing object
         * stays in place. With the initial ExtAttr, its defaults (giftSubType -1, limits 0, flags
         * 0) supply the answers.
         */
        private void checkOrInitExt() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                    }
                } catch (Exception unused) {
                }
            }
        }

        public boolean isCarUpgradeGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isCarUpgradeGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isCarUpgradeGift();
        }

        public boolean isLockGalleryGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isLockGalleryGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isLockGalleryGift();
        }

        public boolean isChanceGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isChanceGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isChanceGift();
        }

        public boolean isPrFragmentGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isPrFragmentGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isPrFragmentGift();
        }

        public boolean isDiyRocketGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isDiyRocketGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isDiyRocketGift();
        }

        /**
         * Also true for the super gift, so both ids held by JadeDataManager count. A null id there
         * means no match, and the int id is widened to long before the comparison.
         */
        public boolean isJadeMasterGift() {
            if (isSuperJadeMasterGift()) {
                return true;
            }
            Long giftId = JadeDataManager.INSTANCE.getGiftId();
            if (giftId == null || giftId.longValue() != ((long) this.id)) {
                return false;
            }
            return true;
        }

        public boolean isSuperJadeMasterGift() {
            Long superGiftId = JadeDataManager.INSTANCE.getSuperGiftId();
            if (superGiftId == null || superGiftId.longValue() != ((long) this.id)) {
                return false;
            }
            return true;
        }

        /**
         * Returns false at once when extAttr is null; the checks that instead skip the parse in
         * that case end in the same false.
         */
        public boolean isMusicPkGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr == null) {
                        return false;
                    }
                    this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                    }.getType());
                    if (this.mExtAttrObj != null) {
                        return this.mExtAttrObj.isMusicPkGift();
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isMusicPkGift();
        }

        public boolean isDiyCarGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr == null) {
                        return false;
                    }
                    this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                    }.getType());
                    if (this.mExtAttrObj != null) {
                        return this.mExtAttrObj.isDiyCarGift();
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isDiyCarGift();
        }

        public boolean isMusicBlindBoxGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isMusicBlindBoxGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isMusicBlindBoxGift();
        }

        public boolean isStarCardGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isStarCardGift();
            }
            return false;
        }

        public boolean isNotFastSendGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isNotFastSendGift();
            }
            return false;
        }

        public boolean isO2OGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isO2OGift();
            }
            return false;
        }

        public boolean isDrawCardGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isDrawCardGift();
            }
            return false;
        }

        public boolean isPrBlindboxGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr == null) {
                        return false;
                    }
                    this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                    }.getType());
                    if (this.mExtAttrObj != null) {
                        return this.mExtAttrObj.isPrBlindboxGift();
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isPrBlindboxGift();
        }

        /**
         * Falls back to 4 whenever no parsed ExtAttr is available, which is the same value that
         * ExtAttr.defaultMakeId starts with.
         */
        public int getDiyCarGiftDefaultId() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr == null) {
                        return 4;
                    }
                    this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                    }.getType());
                    if (this.mExtAttrObj != null) {
                        return this.mExtAttrObj.getDefaultMakeId();
                    }
                } catch (Exception unused) {
                }
                return 4;
            }
            return this.mExtAttrObj.getDefaultMakeId();
        }

        public boolean isFansTeamGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isFansTeamGift();
            }
            return false;
        }

        /**
         * True only for a spec-show gift when the user is logged out, or logged in with
         * GlobalUser.getRichLevel() below richLevelLimit. Example: with a limit of 10, level 7
         * gives true and level 10 gives false. With richLevelLimit at its -1 default, a logged-in
         * user at level -1 or above gets false.
         */
        public boolean isRichLimitShow() {
            if (!isSpecShowType() || (GlobalUser.isLoggedIn() && (!GlobalUser.isLoggedIn() || GlobalUser.getRichLevel() >= this.richLevelLimit))) {
                return false;
            }
            return true;
        }

        /**
         * Compares giftSubType with 32 directly, as isFirstRechargePag does with 33, because
         * ExtAttr has no named predicate for either value.
         */
        public boolean isCollectCard() {
            checkOrInitExt();
            if (this.mExtAttrObj == null || this.mExtAttrObj.giftSubType != 32) {
                return false;
            }
            return true;
        }

        public boolean isFirstRechargePag() {
            checkOrInitExt();
            if (this.mExtAttrObj == null || this.mExtAttrObj.giftSubType != 33) {
                return false;
            }
            return true;
        }

        public boolean isSpecShowType() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isSpecShowType();
            }
            return false;
        }

        public boolean isLimitGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isLimitGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isLimitGift();
        }

        public boolean isGameGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isGameGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isGameGift();
        }

        public boolean isGalleryGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isGalleryGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isGalleryGift();
        }

        public boolean isPKFaceMoeGift() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isPKFaceMoeGift();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isPKFaceMoeGift();
        }

        public boolean isFaceMoeSynAnimation() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.isFaceMoeSynAnimation();
                        }
                    }
                } catch (Exception unused) {
                }
                return false;
            }
            return this.mExtAttrObj.isFaceMoeSynAnimation();
        }

        /**
         * Returns 0 when no parsed ExtAttr is available. getFansLevelLimit and getVipLevelLimit
         * give 0 in the same case through the initial values of the default ExtAttr.
         */
        public int getStarTeamLevelLimit() {
            if (this.mExtAttrObj == null || !this.mExtAttrObj.isServerInit()) {
                try {
                    if (this.extAttr != null) {
                        this.mExtAttrObj = (ExtAttr) JsonUtils.fromJson(this.extAttr, new TypeToken<ExtAttr>() {
                        }.getType());
                        if (this.mExtAttrObj != null) {
                            return this.mExtAttrObj.starTeamLevelLimit;
                        }
                    }
                } catch (Exception unused) {
                }
                return 0;
            }
            return this.mExtAttrObj.starTeamLevelLimit;
        }

        public int getFansLevelLimit() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.fansLevelLimit;
            }
            return 0;
        }

        public boolean isVipGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isVipGift();
            }
            return false;
        }

        public boolean isVirtualInteractGift() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.isVirtualInteractGift();
            }
            return false;
        }

        public int getVipLevelLimit() {
            checkOrInitExt();
            if (this.mExtAttrObj != null) {
                return this.mExtAttrObj.newVipLimit;
            }
            return 0;
        }

        /**
         * True whenever an ExtGiftEntity is attached; isLittleStarGift and isFreeGift then hand
         * off to it.
         */
        public boolean isExtGiftEntrance() {
            return this.extGiftEntity != null;
        }

        public boolean isLittleStarGift() {
            if (this.extGiftEntity != null) {
                return this.extGiftEntity.isLittleStarGift();
            }
            return false;
        }

        /**
         * Both branches require isFromStoreHouse. Without an ExtGiftEntity, the id is compared
         * with the gift id held by FreeGiftManager, so the result follows that singleton's current
         * state.
         */
        public boolean isFreeGift() {
            if (this.extGiftEntity != null) {
                return this.extGiftEntity.isFreeGift() && this.isFromStoreHouse;
            } else {
                return this.id == FreeGiftManager.INSTANCE.getGift().giftId && this.isFromStoreHouse;
            }
        }

        /**
         * Reads specialType, not the ExtAttr sub-type, so it needs no parsing.
         */
        public boolean isSingCoinGift() {
            return this.specialType == 18;
        }

        /**
         * Object.clone makes a shallow copy of every field, so mExtAttrObj, the part lists and the
         * other objects are shared with this instance. The exception branch prints the trace and
         * returns null.
         */
        public Object clone() {
            try {
                return (GiftList) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Copies field by field and shares object references (mExtAttrObj, nftGiftExtObj, the part
         * lists, promotionEntity, extGiftEntity) with this instance. Fields not set here keep
         * their initial values: bizExt and bizType become empty, nftGiftExt becomes null and
         * isFromLastSend becomes false. Under the default equals rule, a copy of an entry whose
         * isFromLastSend is true is therefore not equal to that entry.
         */
        public GiftList copy() {
            GiftList giftList = new GiftList();
            giftList.id = this.id;
            giftList.name = this.name;
            giftList.pic = this.pic;
            giftList.price = this.price;
            giftList.classId = this.classId;
            giftList.category = this.category;
            giftList.mix = this.mix;
            giftList.fly = this.fly;
            giftList.image = this.image;
            giftList.imageTrans = this.imageTrans;
            giftList.mobileImage = this.mobileImage;
            giftList.expire = this.expire;
            giftList.richLevelLimit = this.richLevelLimit;
            giftList.guardLevelLimit = this.guardLevelLimit;
            giftList.specialType = this.specialType;
            giftList.starVipLevel = this.starVipLevel;
            giftList.giftUrl = this.giftUrl;
            giftList.isAlbum = this.isAlbum;
            giftList.albumId = this.albumId;
            giftList.userIdLimit = this.userIdLimit;
            giftList.gameType = this.gameType;
            giftList.starFansLimit = this.starFansLimit;
            giftList.url = this.url;
            giftList.exchange = this.exchange;
            giftList.sortIndex = this.sortIndex;
            giftList.status = this.status;
            giftList.isNew = this.isNew;
            giftList.imageGrade = this.imageGrade;
            giftList.type = this.type;
            giftList.adtEffect = this.adtEffect;
            giftList.topCount = this.topCount;
            giftList.week = this.week;
            giftList.supe = this.supe;
            giftList.isWealthGod = this.isWealthGod;
            giftList.isPile = this.isPile;
            giftList.isGlobal = this.isGlobal;
            giftList.itemId = this.itemId;
            giftList.userId = this.userId;
            giftList.tplId = this.tplId;
            giftList.num = this.num;
            giftList.source = this.source;
            giftList.extraType = this.extraType;
            giftList.vipLimit = this.vipLimit;
            giftList.extAttr = this.extAttr;
            giftList.mExtAttrObj = this.mExtAttrObj;
            giftList.nftGiftExtObj = this.nftGiftExtObj;
            giftList.giftDetailEntrance = this.giftDetailEntrance;
            giftList.lGuardLevelLimit = this.lGuardLevelLimit;
            giftList.guard = this.guard;
            giftList.readOnly = this.readOnly;
            giftList.readDesc = this.readDesc;
            giftList.isFromStoreHouse = this.isFromStoreHouse;
            giftList.isPkGift = this.isPkGift;
            giftList.sourceNickName = this.sourceNickName;
            giftList.isPk = this.isPk;
            giftList.isFullShow = this.isFullShow;
            giftList.sourceKugouId = this.sourceKugouId;
            giftList.sourceUserId = this.sourceUserId;
            giftList.isMultiComboGift = this.isMultiComboGift;
            giftList.giftTips = this.giftTips;
            giftList.giftSpecTips = this.giftSpecTips;
            giftList.page = this.page;
            giftList.isRollGift = this.isRollGift;
            giftList.rollNum = this.rollNum;
            giftList.promotionEntity = this.promotionEntity;
            giftList.iconId = this.iconId;
            giftList.expireTips = this.expireTips;
            giftList.cornerMarkerType = this.cornerMarkerType;
            giftList.cornerMarkerText = this.cornerMarkerText;
            giftList.cornerMarkerText2 = this.cornerMarkerText2;
            giftList.cornerMarkerColor1 = this.cornerMarkerColor1;
            giftList.cornerMarkerColor2 = this.cornerMarkerColor2;
            giftList.cornerColor1 = this.cornerColor1;
            giftList.extGiftEntity = this.extGiftEntity;
            giftList.cornerColor2 = this.cornerColor2;
            giftList.headLineType = this.headLineType;
            giftList.diyRocketPartEntities = this.diyRocketPartEntities;
            giftList.diyCarPartEntities = this.diyCarPartEntities;
            giftList.makeId = this.makeId;
            return giftList;
        }

        /**
         * Loads the entrance first if needed, then returns its longPressText. It falls back to the
         * fixed literal when there is no entrance or its text is empty.
         */
        public String getLongPressText() {
            if (this.giftDetailEntrance == null) {
                getGiftDetailEntrance();
            }
            return (this.giftDetailEntrance == null || TextUtils.isEmpty(this.giftDetailEntrance.longPressText)) ? "长按查看详情" : this.giftDetailEntrance.longPressText;
        }
    }

    /**
     * SOURCE retention means this annotation is not kept in the class file, so here it serves
     * mainly to group string constants, which stay usable as ordinary static fields.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GiftFlag {
        public static final String ALBUM = "专辑";
        public static final String BEAN_FANS = "豆粉";
        public static final String CUSTOM = "自定义";
        public static final String CuteFace = "萌脸";
        public static final String GUARD = "守护";
        public static final String NEW = "新";
        /**
         * NULL is the literal four-letter text, not a null reference, so it compares equal only to
         * that exact string.
         */
        public static final String NULL = "NULL";
        public static final String PK = "PK";
        public static final String SOME_PEOPLE = "多人";
        public static final String STAR_DIAMOND = "星钻";
        public static final String SUPER_STAR = "超";
        public static final String VIP = "VIP";
        public static final String WEEK_STAR = "周";
    }
}
