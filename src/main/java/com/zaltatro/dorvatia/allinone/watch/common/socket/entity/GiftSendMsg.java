package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftReceiveInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.util.List;

/**
 * A gift sent in the room (socket cmd 601): the envelope of MobileSocketEntity and in content the
 * gift, its sender and receiver, the combo it belongs to and its display and effect data. Built
 * by LiveRoomSocketConverter from the socket body, or parsed by Gson from the message JSON.
 */
public class GiftSendMsg extends MobileSocketEntity {

    /** Where the message came from (the chat source of the envelope). */
    public MobileChatMsg.Source source;

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        // ---- the gift ----
        public String actionId = "";
        public int giftid;
        public String giftname = "";
        public int giftId;
        public String giftName = "";
        public int num;
        public long giftNum;
        public long price;
        public String giftUrl = "";
        public String giftMobileUrl = "";
        public String giftPic = "";
        public String image = "";
        public int lastNum; public String giftimg = ""; public String senderUserLogo = "";
        public String mobileImage = "";
        public int isVideoGift;
        public int specialType;
        public int type;
        public int bizType;
        public int gameType;
        public boolean isGameGift;
        public boolean isO2OGift;
        public int isCarUpgradeGift;
        public String carNum = "";
        /** The parts of the user's own DIY rocket or car gift, when the message carries them. */
        public List<DiyRocketPartEntity> diyRocketPartEntities;
        public List<DiyCarPartEntity> diyCarPartEntities;
        public int isBoxGift;
        public long boxDetailId;
        public int giftEffectType;
        public int effectId;
        public String shape = "";
        public int showInNewVer;
        public int mysticStatus;
        public int isFullShow;
        public int isPk;
        public int isWealthGod;
        public int isComboEffect;
        public int noCombo;
        public int showUp;
        public int duration;
        public String token = "";
        public String luckyToken = "";
        public String makeId = "";
        public String orderId = "";
        public String globalId = "";
        public String realGlobalId = "";
        public String sendResultGlobalId = "";
        public String eventFrom = "";
        public String tip = "";
        public String chat = "";
        public List<Integer> tags;
        public MobileChatMsg.Source source;

        // ---- album gifts ----
        public int isAlbum;
        public long albumId;
        public String albumName = "";
        public String albumImage = "";
        public long albumCoin;

        // ---- love letters ----
        public int letterFlag;
        public String letterContent = "";
        public String letterDate = "";

        // ---- room, sender and receiver ----
        public long roomid;
        public int competitorRoomId;
        public int isSendToCompetitor;
        public long senderid;
        public long senderkgid;
        public long senderUserId;
        public long userId;
        public long userid;
        public String sendername = "";
        public String senderName = "";
        public String nickName = "";
        public String userLogo = "";
        public int senderrichlevel;
        public long receiverid;
        public long receiverkgid;
        public long receiverUserId;
        public String receivername = "";
        public String receiverName = "";
        public String receiverUserLogo = "";
        public String receiverrichlevel = "";
        public String starname = "";
        public int starvipLevel;
        public int starvipType;
        public int weekGalleryChief;
        public List<GiftReceiveInfo> receiveList;

        // ---- combos and experience ----
        public long comboId;
        public int comboLevel;
        public int comboSum;
        public String comboIdV2 = "";
        public int comboLevelV2;
        public int comboSumV2;
        public int burstClick;
        public long rdiffExp;
        public long sdiffExp;
        public int rlight;
        public int slight;
        public int allinLevel;
        public int happyObj;
        public int happyType;
        public String kingName = "";

        // ---- worship (gold) ----
        public long goldId;
        public String goldNickName = "";
        public int goldRichLevel;
        public int recordType;
        public int topNum;

        // ---- extra resources ----
        public String extJsonDataString;
        public Object extJsonData;
        public String extSocket = "";
        public String extResource = "";
        public String videoUrl = "";
        public String verticalVideoUrl = "";
        public String multiVideoUrls = "";

        /**
         * An album gift of the anchor: the "anchorAlbum" action, or album kinds 2 and 3.
         */
        public boolean isAnchorAlbum() {
            return !TextUtils.isEmpty(actionId) && actionId.equals("anchorAlbum") || isAlbum == 3 || isAlbum == 2;
        }

        /** A blind box gift (isBoxGift 1). */
        public boolean isBlindBoxGift() {
            return isBoxGift == 1;
        }
    }
}
