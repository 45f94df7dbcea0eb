/*
 * Holds one gift event as a flat, mutable record whose sender, receiver, room, price, animation
 * and business fields are public and set directly by callers. Many String fields start as empty
 * strings and receiveList starts as an immutable empty list, so reading them needs no null check
 * unless a caller assigns null. The is* methods derive yes/no answers from these fields. clone
 * makes a shallow copy that shares every reference field with the original.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftReceiveInfo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GiftDO implements BaseEntity, Cloneable {

    public int giftSendType;
    public int giftSendFromReport;
    public int giftSendFromV3;
    public int giftType;
    public int category;
    public int isDiyGift;
    public int isChanceGift;
    public int isFullShow;
    public int gameType;

    public int typeId;
    public int giftid;// 礼物id
    public long fromId;// 送礼人ID
    public long toId;// 被送礼人id
    public int num;// 礼物数量
    public int combo;
    public int cmd;

    public String globalId;
    public long roomId;// 送礼房间号
    public int level;
    public int senderrichlevel;
    public long price;// 礼物价值
    public String giftDisplayInformation;

    public String giftname = "";// 礼物名称
    public String sendername = "";
    public String receivername = "";
    public String receiverrichlevel = "";
    public String image = "";
    public String mobileImage = "";
    public String senderUserLogo = "";
    public String userLogo = "";
    public String giftLogo = "";
    public String token = "";

    public boolean isSendLuckyGift;

    public boolean isSendToViewer;
    public boolean isSendToGuest;
    public boolean isSendToPkOthers;
    public long senderKgid;
    public long receiveKgid;
    public String receiverUserLogo = "";
    public String bigGiftTag = "";

    public String shape;
    public int isStreamer;
    public int isStarNftGift;

    public int isActive;
    public String fxReqNo;
    public String actionId = "";
    public String eventFrom = "";
    public int storageId;
    public int isAlbum;
    public int competitorRoomId;

    public String giftUrl = "";
    public int isPk;

    public boolean needDegradation;

    public String pkStage;

    public String imageTrans = "";

    public Map<String, String> animationTextMap;

    public Map<String, Bitmap> animationBitmapMap;

    public String animationPlanKey;

    public boolean isCeremonyPrizeGift;

    public long songId;
    public String songHash;
    public String makeId = "";
    public int showInNewVer;
    public int typeForSongWish;

    public boolean needNotice;

    public String comboId;

    public int animationId;
    public int rpt = 0;
    public int unionId;
    public int starvipLevel;
    public int starTeamBorderType;
    public boolean isOwnGift;
    public int giftAnimationType;
    public String userid = "";
    public String sendResultGlobalId;

    public int specialType;

    public String albumId;
    public String gid = "";
    public boolean isFromStoreHouse;
    public boolean isFromGiftWall;
    public UserDressInfo receiver;
    public UserDressInfo sender;
    public boolean isSingerGift;
    public boolean fromC2C;
    public boolean isFaceMoeSynAnimation;
    public int diyRenderType;
    public int diyCarRenderType;
    public int dressRenderType;
    public String extJsonData;
    public boolean fromMpPlay;
    public boolean isMusickPKGift;

    public int comboLevel;

    public boolean isFromContinuousGift;
    public boolean notShowCombo;

    public String queueId;

    public boolean allinSelected;
    public boolean isCustomNumSelected;

    public String luckyToken;

    public boolean isTriggerContinusClick;

    public boolean isFromFocusUpgrade;

    public boolean isFromFastGift;

    public boolean isGameGift;
    public int starvipType;
    public String bizExt;

    public boolean unUseCacheGiftInfo;

    public int[] customPoint = null;

    public Object tag;
    public String extSongJsonData = "";
    public String appLevelIcon;
    public int weekGalleryChief;
    public int effectId;

    public int mysticStatus;

    public int uniqueMode = 0;

    public boolean isFromHeadline;
    public String headLineType = "";

    public String[] args;

    public int bizType;
    public int isCarUpgradeGift;

    public int happyObj;
    public String carNum = "";
    /**
     * Collections.EMPTY_LIST rejects add, so callers must assign a new list rather than append to
     * this one.
     */
    public List<GiftReceiveInfo> receiveList = Collections.EMPTY_LIST;
    public List<Integer> tags = new ArrayList<>();

    public String nftId = "";
    public boolean isArtPk;
    public int sendScene;

    public int isAllHappy;
    public int isWealthGod;
    public GiftListInfo.GiftList gift;

    /**
     * Created for each instance so the love-letter checks below find an object by default; they
     * still check for null in case the object is replaced.
     */
    public GiftStoreDto.GiftTipInfo loveLetterExt = new GiftStoreDto.GiftTipInfo();

    public boolean isQxb() {
        // True when the wealth-god flag is 1, the all-happy flag is 1, or token is non-empty, and
        // token is neither of two fixed excluded values. With both flags at 0 and an empty token,
        // the result is false.
        return (isWealthGod == 1 || isAllHappy == 1 || !TextUtils.isEmpty(token))
                && !"fake02cc836d11e9bc42526af7764f64".equals(token)
                && !"egsnx32becx18yz0uhqoy22ouoxj12".equals(token);
    }

    public boolean isNewQxb(){
        // Depends only on luckyToken and is separate from isQxb, so a gift can pass either check
        // on its own.
        return !TextUtils.isEmpty(luckyToken);
    }

    public boolean isAlbum() {
        // Any positive isAlbum counts, as do two actionId values. actionId must stay non-null,
        // because equals is called on it.
        return actionId.equals("digitAlbum") || actionId.equals("anchorAlbum") || isAlbum > 0;
    }

    public String getGid() {
        return gid;
    }

    public int getRpt() {
        return rpt;
    }

    public boolean isSongGift() {
        return eventFrom.equals("song");
    }

    public int getGiftType() {
        return giftType;
    }

    public boolean isOwnGift() {
        return isOwnGift;
    }

    public boolean isKugouAlbum() {
        // Counts isAlbum values 1 and 3, while isPrivateAlbum counts 2 and 3, so the value 3
        // passes both checks.
        return isAlbum == 1 || isAlbum == 3;
    }

    public boolean isSameGift(GiftDO gift) {
        // Compares only gift id, sender and receiver, so two sends that differ in num, combo or
        // room still match; the argument must be non-null.
        return giftid == gift.giftid && fromId == gift.fromId && toId == gift.toId;
    }

    public boolean isComboGift() {
        // Both parts are needed: a comboId with combo 0, or combo 3 with an empty comboId, does
        // not count as a combo gift.
        return !TextUtils.isEmpty(comboId) && combo > 0;
    }

    //私有专辑
    public boolean isPrivateAlbum() {
        return isAlbum == 2 || isAlbum == 3;
    }

    public boolean isArtPkGift() {
        return isPk == 1;
    }

    /**
     * 是否全显
     */
    public boolean isFullShow() {
        return isFullShow == 1;
    }

    public int getUniqueMode() {
        return uniqueMode;
    }

    public boolean isAnchorAlbum() {
        // Because && binds tighter than ||, isAlbum 2 or 3 is enough on its own, and the
        // anchorAlbum actionId counts only when actionId is non-empty.
        return !TextUtils.isEmpty(actionId) && actionId.equals("anchorAlbum") || isAlbum == 3 || isAlbum == 2;
    }
    public boolean isRollGift() {
        // A plain substring test on the raw JSON text, not a parsed field, so roll appearing
        // anywhere in extJsonData, in a key or a value, gives true; null or empty text gives
        // false.
        if(!TextUtils.isEmpty(extJsonData)) {
            return  extJsonData.contains("roll");
        }else {
            return false;
        }
    }
    public boolean isInteractiveGift() {
        return specialType == 9;
    }

    public boolean isKillDragon() {
        return giftid == 10000020;
    }

    public boolean isLoveLetter() {
        // Reads the enabled flag, while isConfessionLetter reads hasTip; each returns false when
        // loveLetterExt is null.
        return loveLetterExt != null && loveLetterExt
                .enabled;
    }

    public boolean isConfessionLetter() {
        return loveLetterExt != null && loveLetterExt.hasTip;
    }

    public boolean isSingCoinGift() {
        // Either source is enough: the attached gift list entry reports it, or specialType is 18.
        // A null gift leaves only the specialType test.
        return (gift != null && gift.isSingCoinGift()) || specialType == 18;
    }

    public String getLoveLetterContent() {
        // Returns the title only when the letter is enabled; otherwise it returns an empty string.
        return loveLetterExt != null && loveLetterExt.enabled ? loveLetterExt.title : "";
    }


    public boolean isBatchGift() {
        return bizType == 4 || bizType == 9;
    }

    public Object clone() {
        GiftDO o = null;
        try {

            // Object.clone copies fields one by one, so maps, lists, arrays, loveLetterExt and the
            // other objects are shared with the copy. Since the class is Cloneable, the catch
            // should not run; if it did, the method would return null.
            o = (GiftDO) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    @Override
    public String toString() {
        return "GiftDO{" +
                "giftSendType=" + giftSendType +
                ", giftType=" + giftType +
                ", giftAnimationType=" + giftAnimationType +
                ", animationId=" + animationId +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", num=" + num +
                ", globalId=" + globalId +
                ", roomId=" + roomId +
                ", price=" + price +
                ", giftid=" + giftid +
                ", isOwnGift=" + isOwnGift +
                "}";
    }
}
